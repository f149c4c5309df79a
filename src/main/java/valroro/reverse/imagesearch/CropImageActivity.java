/*
 * Runs a full-screen crop screen. On create it starts an interstitial load, puts
 * MainActivity.selectedImage into a CropImageView, and sizes the header, the back and done icons
 * and the crop view from the screen's pixels through dbHelper. Tapping done stores the crop and
 * returns RESULT_OK, after the ad closes if one is ready and otherwise at once. Back leaves
 * through the default handling, with no result set. A static helper, getBitmap, decodes a bitmap
 * from a content Uri.
 */
package valroro.reverse.imagesearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;

/**
 * Lets the user crop the bitmap MainActivity left in MainActivity.selectedImage. The result goes back
 * through the static MainActivity.imageCropped, not through the result intent.
 */
public class CropImageActivity extends AppCompatActivity {
    Context context;
    LinearLayout lltop;
    ImageView back, done;
    TextView txtview;
    dbHelper dbHelper;
    public static Bitmap imageCropped1;
    CropImageView cropImageView;
    Uri uri;
    InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_image);
        loadInterstitial();
        cropImageView = findViewById(R.id.imagecropp);
        lltop = findViewById(R.id.lltop);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        txtview = findViewById(R.id.txtview);
        context = this;
        dbHelper = new dbHelper(CropImageActivity.this);
        uri = MainActivity.myuri;
        // MainActivity must have set selectedImage before starting this activity, because the crop
        // view shows whatever bitmap is there.
        cropImageView.setImageBitmap(MainActivity.selectedImage);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an ad ready, the crop is taken inside onAdClosed, so it reflects the crop
                // window as it stands when the ad is dismissed. The listener is attached before
                // show so that it catches the close.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            MainActivity.imageCropped = cropImageView.getCroppedImage();
                            // setResult has to come before finish for the caller to receive
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                    interstitialAd.show();
                } else {
                    MainActivity.imageCropped = cropImageView.getCroppedImage();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reaches the default back handling, which finishes with the default
                // RESULT_CANCELED and leaves MainActivity.imageCropped unchanged.
                onBackPressed();
            }
        });


        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        lltop.getLayoutParams().height = dbHelper.getHeight(height, 160);
        back.getLayoutParams().width = dbHelper.getWidth(width, 100);
        back.getLayoutParams().height = dbHelper.getHeight(height, 100);
        done.getLayoutParams().width = dbHelper.getWidth(width, 100);
        done.getLayoutParams().height = dbHelper.getHeight(height, 100);

        int left = dbHelper.getWidth(width, 45);
        int top = dbHelper.getHeight(height, 30);
        int right = dbHelper.getWidth(width, 20);
        int bottom = dbHelper.getHeight(height, 30);
        RelativeLayout.LayoutParams r = new RelativeLayout.LayoutParams(back.getLayoutParams());
        r.setMargins(left, top, right, bottom);
        back.setLayoutParams(r);


        left = dbHelper.getWidth(width, 15);
        top = dbHelper.getHeight(height, 30);
        // done is pinned to the right edge with a right margin of design value 55, which is wider
        // than the 20 used on the back icon.
        right = dbHelper.getWidth(width, 55);
        bottom = dbHelper.getHeight(height, 30);
        RelativeLayout.LayoutParams r2 = new RelativeLayout.LayoutParams(done.getLayoutParams());
        r2.setMargins(left, top, right, bottom);
        r2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        done.setLayoutParams(r2);

        // The title is placed only right of back, with no LEFT_OF rule toward done.
        RelativeLayout.LayoutParams r5 = new RelativeLayout.LayoutParams(txtview.getLayoutParams());
        r5.setMargins(0, 0, 0, 0);
        r5.addRule(RelativeLayout.RIGHT_OF, R.id.back);
        txtview.setLayoutParams(r5);


        left = dbHelper.getWidth(width, 20);
        top = dbHelper.getHeight(height, 20);
        // LinearLayout params are used here, and they must match the crop view's actual parent.
        // The left value is reused for both sides and the top value for top and bottom, so the
        // margins are symmetric.
        LinearLayout.LayoutParams r9 = new LinearLayout.LayoutParams(cropImageView.getLayoutParams());
        r9.setMargins(left, top, left, top);
        cropImageView.setLayoutParams(r9);


    }

    /**
     * Opens the Uri read-only and decodes it. The result is null if the open throws an IOException
     * or if BitmapFactory cannot decode the data. An error while closing the descriptor is ignored
     * because the bitmap is already decoded in memory by then.
     */
    public static Bitmap getBitmap(Context context, Uri uri) {
        Bitmap bm = null;
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");

            bm = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Delegates unchanged, so back here never shows the interstitial.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * Loads one ad per activity instance, asynchronously. Until it arrives, the done button's else
     * branch returns the crop at once.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.adUnitFullID));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

}

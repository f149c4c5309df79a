/*
 * Lets the user pick a gallery image, optionally crop it, then search it. The pick and crop
 * results come back through onActivityResult, which records them in the static bitmaps and the
 * Constant flags. search then JPEG-encodes the chosen bitmap on a worker thread and POSTs it to
 * the upload URL. It opens the results screen with the first line the host answers. Because the
 * bitmaps and flags are static, onCreate can rebuild the preview when the activity is recreated.
 */
package valroro.reverse.imagesearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Home screen: the user chooses a gallery image, may crop it, and searches it. The image is
 * uploaded to the image host, and the URL that the host answers is searched in BrowseActivity,
 * or in MutliBrowserActivity when multi search is on (Constant.flag 1).
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell a gallery pick
     * from a returning crop screen.
     */
    static final int PICK_IMAGE = 1;
    static final int CROP_IMAGE = 2;

    // Inputs and output of CropImageActivity.
    public static Uri myuri;
    /**
     * Static, so they outlive this activity instance; the crop screen and later onCreate calls
     * read them from here.
     */
    public static Bitmap selectedImage;
    public static Bitmap imageCropped;

    Context context;
    dbHelper dbHelper;
    ImageView imgPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        dbHelper = new dbHelper(this);
        imgPreview = findViewById(R.id.imgPreview);
        // Restores the preview from the static state when the activity is recreated after an image
        // was already chosen.
        showImage();

        findViewById(R.id.btnSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The chooser wraps the GET_CONTENT intent; the picked content Uri returns to
                // onActivityResult under PICK_IMAGE.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
            }
        });
        findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageChosen()) {
                    // Started for a result so that a finished crop returns here as CROP_IMAGE and
                    // switches the preview and search to imageCropped.
                    startActivityForResult(new Intent(context, CropImageActivity.class), CROP_IMAGE);
                }
            }
        });
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageChosen()) {
                    // btnsImageEdit is 1 only after a crop returned RESULT_OK, so search sends the
                    // crop; otherwise it sends the full picked image.
                    search(Constant.btnsImageEdit == 1 ? imageCropped : selectedImage);
                }
            }
        });
        findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SettingsActivity.class));
            }
        });

        int height = context.getResources().getDisplayMetrics().heightPixels;
        // The preview height is derived from the screen height by dbHelper.getHeight, whose
        // scaling is defined there.
        imgPreview.getLayoutParams().height = dbHelper.getHeight(height, 1200);
    }

    /** Tells the user to choose an image first when none is chosen. */
    private boolean imageChosen() {
        // btnsImageSelect stays 0 until a pick decodes into a non-null bitmap, so both edit and
        // search are refused before that.
        if (Constant.btnsImageSelect == 0) {
            Toast.makeText(context, "Please choose an image first", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** Shows the image that a search would use: the crop once there is one, else the chosen one. */
    private void showImage() {
        if (Constant.btnsImageSelect == 1) {
            imgPreview.setImageBitmap(Constant.btnsImageEdit == 1 ? imageCropped : selectedImage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing: backing out of the crop screen leaves btnsImageEdit as
        // it was, so the preview keeps the previous image.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The picker may return no data or no Uri, in which case the previous selection stays.
        if (requestCode == PICK_IMAGE && data != null && data.getData() != null) {
            myuri = data.getData();
            selectedImage = CropImageActivity.getBitmap(context, myuri);
            // A pick that fails to decode resets the selection to 0, so edit and search refuse
            // again instead of using a null bitmap.
            Constant.btnsImageSelect = selectedImage == null ? 0 : 1;
            // A new pick discards any earlier crop, which belonged to the previous image.
            Constant.btnsImageEdit = 0;
            showImage();
        } else if (requestCode == CROP_IMAGE) {
            // The crop screen leaves its output in imageCropped; this only switches the preview
            // and search over to it.
            Constant.btnsImageEdit = 1;
            showImage();
        }
    }

    /**
     * Encodes and uploads the image as JPEG on a worker thread; the results screen is started back on the UI
     * thread with the URL that the host answered.
     */
    private void search(Bitmap bitmap) {
        // The upload URL is read from resources on the UI thread and captured for the worker
        // thread.
        String uploadUrl = getString(R.string.uploadUrl);
        new Thread(() -> {
            try {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // Quality 90 JPEG; the host receives these bytes unchanged, so the image keeps the
                // bitmap's width and height.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                String cloudurl = upload(uploadUrl, jpeg.toByteArray());
                // The results screen is chosen when the upload finishes, from the multi-search
                // setting at that moment.
                Class<?> results = Constant.flag == 1 ? MutliBrowserActivity.class : BrowseActivity.class;
                // startActivity and Toast run through runOnUiThread because this code is on the
                // worker thread.
                runOnUiThread(() -> startActivity(new Intent(context, results).putExtra("cloudurlishere", cloudurl)));
            } catch (IOException e) {
                e.printStackTrace();
                // On any I/O failure no results screen is opened; the user only sees this toast.
                runOnUiThread(() -> Toast.makeText(context, "Upload failed, please try again", Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    /**
     * Sends the JPEG as the raw POST body with an image/jpeg content type. Any status other than
     * 200 becomes an IOException. The result is the first line of the reply, which is null if the
     * body is empty.
     */
    private static String upload(String uploadUrl, byte[] jpeg) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "image/jpeg");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(jpeg);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Image host answered " + connection.getResponseCode());
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                return in.readLine();
            }
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            connection.disconnect();
        }
    }
}

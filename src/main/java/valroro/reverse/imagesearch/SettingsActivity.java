/*
 * Shows a settings screen with a banner ad, a back button and an image acting as a toggle for the
 * multi-search option. The toggle flips the static Constant.flag between 0 and 1, so the state
 * lives in that shared field and not in this activity. The back button, the title and the toggle
 * are sized and placed from the screen's pixel size through dbHelper, overriding the layout's
 * values. The banner is loaded right after the layout is set and is destroyed in onDestroy.
 */
package valroro.reverse.imagesearch;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends AppCompatActivity {

    AdView adView;
    ImageView back;
    Context context;
    dbHelper dbHelper;
    ImageView switchMultiSearch;
    TextView txtview, txt1, txt2, txt3, txt4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_settings);
        // loadBanner looks up adView in this layout, so it must run after setContentView.
        // onDestroy depends on adView being assigned here.
        loadBanner();

        back = findViewById(R.id.back);
        txtview = findViewById(R.id.txtview);
        context = this;
        dbHelper = new dbHelper(this);
        switchMultiSearch=findViewById(R.id.switchMultiSearch);
        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        txt3 = findViewById(R.id.txt3);
        txt4 = findViewById(R.id.txt4);


        // The initial image mirrors Constant.flag: 0 shows the off image and any other value shows
        // the on image.
        if(Constant.flag==0){
            switchMultiSearch.setImageResource(R.drawable.toggle_off);
        }else {
            switchMultiSearch.setImageResource(R.drawable.toggle_on);
        }
        switchMultiSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap flips the image and writes the new value straight into the static
                // Constant.flag, so any other reader sees the change at once. A non-zero value
                // other than 1 is treated as on and becomes 0.
                if(Constant.flag==0){
                    switchMultiSearch.setImageResource(R.drawable.toggle_on);
                    Constant.flag=1;
                }else {
                    switchMultiSearch.setImageResource(R.drawable.toggle_off);
                    Constant.flag=0;
                }
                Log.e("flah", String.valueOf(Constant.flag));
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        //====================back-Settings
        back.getLayoutParams().width = dbHelper.getWidth(width, 100);
        back.getLayoutParams().height = dbHelper.getHeight(height, 100);


        //==================Back-Margin
        int mll1 = dbHelper.getWidth(width, 45);
        int mlt1 = dbHelper.getHeight(height, 30);
        int mlr1 = dbHelper.getWidth(width, 20);
        int mlb1 = dbHelper.getHeight(height, 30);
        // The params are built from the back button's width and height just set; margins and rules
        // from the layout are not carried over. With no rule added, back is placed by its margins
        // alone.
        RelativeLayout.LayoutParams backlp = new RelativeLayout.LayoutParams(back.getLayoutParams());
        backlp.setMargins(mll1, mlt1, mlr1, mlb1);
        back.setLayoutParams(backlp);


        //===============Txtview -Margin
        RelativeLayout.LayoutParams tvLlp = new RelativeLayout.LayoutParams(txtview.getLayoutParams());
        tvLlp.setMargins(0, 0, 0, 0);
        // The title has zero margins and starts right after the back button, so the back button's
        // right margin from design value 20 forms the gap.
        tvLlp.addRule(RelativeLayout.RIGHT_OF, R.id.back);
        txtview.setLayoutParams(tvLlp);

//===============Switch multi search Margin
        switchMultiSearch.getLayoutParams().height = dbHelper.getHeight(height, 60);
        switchMultiSearch.getLayoutParams().width = dbHelper.getWidth(width, 90);

        int mll6 = dbHelper.getWidth(width, 60);
        RelativeLayout.LayoutParams switLlp = new RelativeLayout.LayoutParams(switchMultiSearch.getLayoutParams());
        switLlp.setMargins(0, 0, mll6, 0);
        switLlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switchMultiSearch.setLayoutParams(switLlp);
    }
    @Override
    protected void onDestroy() {
        // Releases the banner loaded in loadBanner before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        // ConsentSDK.getAdRequest builds the ad request for this activity.
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
}

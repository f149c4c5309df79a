/*
 * Shows Google's search-by-image results for an image URL passed in the starting intent, inside a
 * full-screen WebView under a header bar. The header's buttons act on whatever page the WebView
 * shows at tap time: one copies its URL, one opens it in another app, and one shares it. The
 * header and button sizes and margins are computed from the screen's pixel size through
 * dbHelper.getWidth and getHeight. An interstitial ad starts loading in onCreate. Back presses
 * show that ad when it is ready, then step back through WebView history or close the screen. The
 * inner WebViewClient shows a progress bar while each page loads.
 */
package valroro.reverse.imagesearch;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;

public class BrowseActivity extends AppCompatActivity
{
    WebView webview;
    ProgressBar progressBar;
    ImageView back;
    LinearLayout lltop;
    dbHelper dbHelper;
    ImageView shareApp,openInBrowser,copyUrl;
    private ClipboardManager myClipboard;
    /**
     * Holds the last clip built by the copy button; it is rebuilt on every tap.
     */
    private ClipData myClip;
    Context context;
    TextView txtview;
    RelativeLayout relativelayout;

    InterstitialAd interstitialAd;

    /**
     * Loaded only once, in onCreate; the buttons read webview.getUrl() instead, so they follow any
     * later navigation.
     */
    String url;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_browse);
        // Must run before any back press can arrive, because onBackPressed dereferences
        // interstitialAd without a null check.
        loadInterstitial();
        back = findViewById(R.id.back);
        copyUrl = findViewById(R.id.copyUrl);
        shareApp = findViewById(R.id.shareApp);
        openInBrowser = findViewById(R.id.openInBrowser);
        lltop = findViewById(R.id.lltop);
        relativelayout = findViewById(R.id.relativelayout);
        txtview = findViewById(R.id.txtview);
        context=this;

        // The field shares its name with the class, so the later calls such as dbHelper.getWidth
        // go through this instance.
        dbHelper = new dbHelper(BrowseActivity.this);
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // The extra is encoded as one query value. A missing extra puts the literal text null into
        // the query.
        url="https://images.google.com/searchbyimage?image_url="+Uri.encode(getIntent().getStringExtra("cloudurlishere"));
        // The on-screen back icon goes through onBackPressed, so it gets the same ad and history
        // handling as the system back key.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        webview = findViewById(R.id.webview);
        progressBar = findViewById(R.id.ProgressBar);
        // The search result pages need JavaScript, and the wide viewport lets a page's viewport
        // meta tag set the layout width.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app, and this subclass also drives the progress bar.
        webview.setWebViewClient(new myWebClient());
        webview.loadUrl(url);
        copyUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    // getUrl can be null before any page has committed; the NullPointerException
                    // then lands in the catch, so the tap only prints a stack trace and shows no
                    // Snackbar.
                    myClip = ClipData.newPlainText("Text", webview.getUrl().toString());
                    myClipboard.setPrimaryClip(myClip);
                    Snackbar.make(relativelayout, "Link Copied", Snackbar.LENGTH_LONG).show();

                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

        openInBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    // A null URL or the lack of any app for ACTION_VIEW
                    // (ActivityNotFoundException) is caught the same way, and the tap does nothing
                    // visible.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webview.getUrl().toString()));
                    startActivity(browserIntent);

                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The shared text is the current page URL, four line breaks, a Play Store
                    // link, then two line breaks.
                    String shareBody = webview.getUrl().toString()+"\n\n\n\n"+"https://play.google.com/store/apps/details?id=deltaapps.reverse.imagesearch"+"\n\n";
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My app Name");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    // createChooser makes the system show the app picker on every share, even when
                    // a default handler exists.
                    startActivity(Intent.createChooser(sharingIntent, "choose one"));

                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });


        // These are raw pixel sizes of the display. Every size and margin below is one of these
        // passed with a fixed design value, such as 160 for the header or 100 for each icon.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        // Header XML Initialize
        lltop.getLayoutParams().height= dbHelper.getHeight(height,160);


        // Back Button +XML Margin

        back.getLayoutParams().width=dbHelper.getWidth(width,100);
        back.getLayoutParams().height=dbHelper.getHeight(height,100);

        shareApp.getLayoutParams().width=dbHelper.getWidth(width,100);
        shareApp.getLayoutParams().height=dbHelper.getHeight(height,100);

        copyUrl.getLayoutParams().width=dbHelper.getWidth(width,100);
        copyUrl.getLayoutParams().height=dbHelper.getHeight(height,100);

        openInBrowser.getLayoutParams().width=dbHelper.getWidth(width,100);
        openInBrowser.getLayoutParams().height=dbHelper.getHeight(height,100);

        // The back icon's margins use design values 45, 30, 20 and 30, for left, top, right and
        // bottom.
        int left = dbHelper.getWidth(width,45);
        int top = dbHelper.getHeight(height,30);
        int right = dbHelper.getWidth(width,20);
        int bottom = dbHelper.getHeight(height,30);
        // The copy constructor is chosen by the static type ViewGroup.LayoutParams, so only the
        // width and height just set carry over. Any margins or rules from the XML are dropped, and
        // each rule has to be added again here.
        RelativeLayout.LayoutParams r= new RelativeLayout.LayoutParams(back.getLayoutParams());
        r.setMargins(left,top,right,bottom);
        back.setLayoutParams(r);

        //openInBrowser XML Margin
        left = dbHelper.getWidth(width,15);
        top = dbHelper.getHeight(height,30);
        right = dbHelper.getWidth(width,30);
        bottom = dbHelper.getHeight(height,30);
        RelativeLayout.LayoutParams r2= new RelativeLayout.LayoutParams(openInBrowser.getLayoutParams());
        r2.setMargins(left,top,right,bottom);
        // openInBrowser is pinned to the right edge and anchors a chain that runs leftward:
        // copyUrl sits left of it, shareApp left of copyUrl, and the title fills the space between
        // back and shareApp.
        r2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        openInBrowser.setLayoutParams(r2);


        left = dbHelper.getWidth(width,15);
        top = dbHelper.getHeight(height,30);
        // A zero right margin is enough here because openInBrowser's own left margin already
        // spaces the pair.
        right = dbHelper.getWidth(width,0);
        bottom = dbHelper.getHeight(height,30);
        RelativeLayout.LayoutParams r3= new RelativeLayout.LayoutParams(copyUrl.getLayoutParams());
        r3.setMargins(left,top,right,bottom);
        r3.addRule(RelativeLayout.LEFT_OF,R.id.openInBrowser);
        copyUrl.setLayoutParams(r3);

        left = dbHelper.getWidth(width,0);
        top = dbHelper.getHeight(height,30);
        right = dbHelper.getWidth(width,0);
        bottom = dbHelper.getHeight(height,30);
        RelativeLayout.LayoutParams r4= new RelativeLayout.LayoutParams(shareApp.getLayoutParams());
        r4.setMargins(left,top,right,bottom);
        r4.addRule(RelativeLayout.LEFT_OF,R.id.copyUrl);
        shareApp.setLayoutParams(r4);


        // The title keeps zero margins and is bounded on both sides, so it takes exactly the gap
        // between the back icon and shareApp.
        RelativeLayout.LayoutParams r5= new RelativeLayout.LayoutParams(txtview.getLayoutParams());
        r5.setMargins(0,0,0,0);
        r5.addRule(RelativeLayout.LEFT_OF,R.id.shareApp);
        r5.addRule(RelativeLayout.RIGHT_OF,R.id.back);
        txtview.setLayoutParams(r5);



    }

    @Override
    public void onBackPressed() {
        // When the ad is ready, the listener is attached before show, so history navigation or
        // closing happens only after the user dismisses the ad.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    Log.e("loglgo", String.valueOf(webview.canGoBack()));

                    if (webview.canGoBack()) {
                        webview.goBack();
                    } else {
                        // Calling finish here has the same effect as the super call in the no-ad
                        // branch: when there is no page history, the activity ends.
                        finish();
                    }
                }
            });
            interstitialAd.show();
        } else {
            Log.e("loglgo", String.valueOf(webview.canGoBack()));

            // Without a loaded ad, back steps through the WebView's page history first and leaves
            // the screen only when no earlier page remains.
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                super.onBackPressed();
            }

        }
    }


    /**
     * Made an inner class so that it can reach the activity's progressBar field.
     */
    public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // The bar is shown on each page start and hidden on each finish. A redirect chain can
            // therefore make it flicker, but the bar ends hidden after the last page loads.
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * The load is asynchronous, and isLoaded stays false until the ad arrives. The request comes
     * from ConsentSDK.getAdRequest, and the unit id comes from string resources.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.adUnitFullID));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
}

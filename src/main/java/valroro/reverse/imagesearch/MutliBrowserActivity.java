/*
 * Hosts three search-result pages (Google, Yandex and TinEye fragments) in a ViewPager, and all
 * three get the same image URL from the launching Intent's "cloudurlishere" extra. onCreate builds
 * the pager first. It then wires a top bar whose back, share, copy and open-in-browser buttons
 * each act on whichever page the pager currently shows. A row of three tab views and an indicator
 * image are kept in step with the pager. The page indices 0, 1 and 2 come from the order in
 * addTabs, and every switch on getCurrentItem relies on that order. Every size and margin set here
 * overrides the layout's values with figures computed at runtime from the screen's pixel size
 * through dbHelper.
 */
package valroro.reverse.imagesearch;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class MutliBrowserActivity extends AppCompatActivity {

    LinearLayout ll2;
    ImageView back, copyUrl, shareApp, openInBrowser;

    View viewGoogle, viewYandex, viewTineye;
    Context context;
    dbHelper dbHelper;
    TextView txtview;
    LinearLayout lltop, linearlayout22;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    ImageView images;

    /**
     * URL read from the Intent extra in addTabs and handed unchanged to all three fragments.
     */
    String cloudurl;

    /**
     * Assigned in addTabs. The button handlers and onBackPressed reach each page's WebView and URL
     * through these references.
     */
    GoogleFragment googleFragment;
    YandexFragment yandexFragment;
    TineyeFragment tineyeFragment;

    /**
     * The ViewPager that will host the section contents.
     */
    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_mutli_browser);
        ll2 = findViewById(R.id.ll2);
        back = findViewById(R.id.back);
        copyUrl = findViewById(R.id.copyUrl);
        shareApp = findViewById(R.id.shareApp);
        openInBrowser = findViewById(R.id.openInBrowser);
        txtview = findViewById(R.id.txtview);
        lltop = findViewById(R.id.lltop);
        linearlayout22 = findViewById(R.id.linearlayout22);
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        viewGoogle = findViewById(R.id.viewGoogle);
        viewYandex = findViewById(R.id.viewYandex);
        viewTineye = findViewById(R.id.viewTineye);
        images = findViewById(R.id.images);

        mViewPager = findViewById(R.id.container);
        // addTabs runs before any listener is attached, so the three fragment fields are already
        // assigned by the time a button can be tapped.
        addTabs(mViewPager);

        context = this;
        dbHelper = new dbHelper(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });
        copyUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyurl();
            }
        });
        openInBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openINBrowser();
            }
        });

        // Raw screen size in pixels. Each dbHelper.getWidth or getHeight call below takes one of
        // these plus a design value, for example 100 for the button sides, and its result is
        // applied as a pixel size or margin.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;


        //===========================top_linear_layout
        lltop.getLayoutParams().height = dbHelper.getHeight(height, 160);

        //====================back-Settings
        back.getLayoutParams().width = dbHelper.getWidth(width, 100);
        back.getLayoutParams().height = dbHelper.getHeight(height, 100);

        //====================Share-Settings
        shareApp.getLayoutParams().width = dbHelper.getWidth(width, 100);
        shareApp.getLayoutParams().height = dbHelper.getHeight(height, 100);

        //====================Copy-Settings
        copyUrl.getLayoutParams().width = dbHelper.getWidth(width, 100);
        copyUrl.getLayoutParams().height = dbHelper.getHeight(height, 100);

        //====================OpenInBrowser-Settings
        openInBrowser.getLayoutParams().width = dbHelper.getWidth(width, 100);
        openInBrowser.getLayoutParams().height = dbHelper.getHeight(height, 100);


        //==================Back-Margin
        int mll1 = dbHelper.getWidth(width, 45);
        int mlt1 = dbHelper.getHeight(height, 30);
        int mlr1 = dbHelper.getWidth(width, 20);
        int mlb1 = dbHelper.getHeight(height, 30);
        // back.getLayoutParams() has the static type ViewGroup.LayoutParams, so this constructor
        // copies only the width and height just assigned. Margins and rules from the layout are
        // dropped, so sizes must be set before this copy and any positioning rule must be added
        // again.
        RelativeLayout.LayoutParams backlp = new RelativeLayout.LayoutParams(back.getLayoutParams());
        backlp.setMargins(mll1, mlt1, mlr1, mlb1);
        back.setLayoutParams(backlp);


        //==================Open-In-Browser-Margin
        int mll2 = dbHelper.getWidth(width, 15);
        int mlt2 = dbHelper.getHeight(height, 30);
        int mlr2 = dbHelper.getWidth(width, 30);
        int mlb2 = dbHelper.getHeight(height, 30);
        RelativeLayout.LayoutParams OpenInBrowserlp = new RelativeLayout.LayoutParams(openInBrowser.getLayoutParams());
        OpenInBrowserlp.setMargins(mll2, mlt2, mlr2, mlb2);
        // Anchors the right end of a right-to-left chain: openInBrowser sits at the parent's right
        // edge, copyUrl sits left of it and shareApp sits left of copyUrl.
        OpenInBrowserlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        openInBrowser.setLayoutParams(OpenInBrowserlp);


        //===============Copy -Margin
        int mll3 = dbHelper.getWidth(width, 15);
        int mlt3 = dbHelper.getHeight(height, 30);
        // A zero right margin keeps copyUrl against openInBrowser, so the gap between them is
        // openInBrowser's left margin from design value 15.
        int mlr3 = dbHelper.getWidth(width, 0);
        int mlb3 = dbHelper.getHeight(height, 30);
        RelativeLayout.LayoutParams Copylp = new RelativeLayout.LayoutParams(copyUrl.getLayoutParams());
        Copylp.setMargins(mll3, mlt3, mlr3, mlb3);
        //copyUrl sits left of openInBrowser
        Copylp.addRule(RelativeLayout.LEFT_OF, R.id.openInBrowser);
        copyUrl.setLayoutParams(Copylp);


        //===============Share -Margin
        int mll4 = dbHelper.getWidth(width, 0);
        int mlt4 = dbHelper.getHeight(height, 30);
        int mlr4 = dbHelper.getWidth(width, 0);
        int mlb4 = dbHelper.getHeight(height, 30);
        RelativeLayout.LayoutParams sharelp = new RelativeLayout.LayoutParams(shareApp.getLayoutParams());
        sharelp.setMargins(mll4, mlt4, mlr4, mlb4);
        //shareApp sits left of copyUrl
        sharelp.addRule(RelativeLayout.LEFT_OF, R.id.copyUrl);
        shareApp.setLayoutParams(sharelp);

        //===============Txtview -Margin
        RelativeLayout.LayoutParams tvLlp = new RelativeLayout.LayoutParams(txtview.getLayoutParams());
        tvLlp.setMargins(0, 0, 0, 0);
        // Places the title between the back button and shareApp, which is the leftmost button of
        // the right-hand group.
        tvLlp.addRule(RelativeLayout.LEFT_OF, R.id.shareApp);
        tvLlp.addRule(RelativeLayout.RIGHT_OF, R.id.back);
        txtview.setLayoutParams(tvLlp);


        // The pager opens on page 0, so the indicator starts on tab_1. The drawables tab_1, tab_2
        // and tab_3 pair with pages 0, 1 and 2.
        images.setImageResource(R.drawable.tab_1);
        viewGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap switches the page and the indicator together. onPageSelected below applies
                // the same image mapping, which also covers swipes.
                mViewPager.setCurrentItem(0);
                images.setImageResource(R.drawable.tab_1);
            }
        });
        viewYandex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
                images.setImageResource(R.drawable.tab_2);
            }
        });
        viewTineye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2);
                images.setImageResource(R.drawable.tab_3);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Any index other than 0, 1 or 2 leaves the indicator image as it was.
                int i = mViewPager.getCurrentItem();

                if (i == 0) {
                    images.setImageResource(R.drawable.tab_1);
                } else if (i == 1) {
                    images.setImageResource(R.drawable.tab_2);
                } else if (i == 2) {
                    images.setImageResource(R.drawable.tab_3);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //==================images -Margin
        images.getLayoutParams().height = dbHelper.getHeight(height, 100);
        images.getLayoutParams().width = dbHelper.getWidth(width, 982);
        int verticalMargin = dbHelper.getHeight(height, 30);
        int sideMargin = dbHelper.getWidth(width, 49);
        // Logs the computed indicator height, width and both margins.
        Log.e("imageheightwidth",images.getLayoutParams().height+"...."+images.getLayoutParams().width+"...."+verticalMargin+"...."+sideMargin);
        RelativeLayout.LayoutParams imageslp = new RelativeLayout.LayoutParams(images.getLayoutParams());
        imageslp.setMargins(sideMargin, verticalMargin, sideMargin, verticalMargin);
        images.setLayoutParams(imageslp);


        //=================google view-margin
        viewGoogle.getLayoutParams().height = dbHelper.getHeight(height, 100);
        viewGoogle.getLayoutParams().width = dbHelper.getWidth(width, 324);
        // The tab views sit in a LinearLayout, so LinearLayout.LayoutParams is used. As with the
        // buttons, only width and height are copied, so the sizes must be set before this line.
        LinearLayout.LayoutParams viewGooglelp = new LinearLayout.LayoutParams(viewGoogle.getLayoutParams());
        // Only the first tab gets a left margin and only the last (TinEye) a right one. This
        // insets the row by sideMargin at both ends, matching the indicator image.
        viewGooglelp.setMargins(sideMargin, verticalMargin, 0, verticalMargin);
        viewGoogle.setLayoutParams(viewGooglelp);

        //=================yandex view-margin
        viewYandex.getLayoutParams().height = dbHelper.getHeight(height, 100);
        // All three tabs get the same design width of 324, so they split the row evenly.
        viewYandex.getLayoutParams().width = dbHelper.getWidth(width, 324);
        LinearLayout.LayoutParams viewYandexlp = new LinearLayout.LayoutParams(viewYandex.getLayoutParams());
        viewYandexlp.setMargins(0, verticalMargin, 0, verticalMargin);
        viewYandex.setLayoutParams(viewYandexlp);

        //=================tineye view-margin
        viewTineye.getLayoutParams().height = dbHelper.getHeight(height, 100);
        viewTineye.getLayoutParams().width = dbHelper.getWidth(width, 324);
        LinearLayout.LayoutParams viewTineyelp = new LinearLayout.LayoutParams(viewTineye.getLayoutParams());
        viewTineyelp.setMargins(0, verticalMargin, sideMargin, verticalMargin);
        viewTineye.setLayoutParams(viewTineyelp);
    }

    /**
     * Back first walks the current tab's WebView history, and the activity closes only when that
     * page has nothing to go back to. The top-bar back arrow calls this same method, so it behaves
     * the same way.
     */
    @Override
    public void onBackPressed() {

        WebView webview = null;
        int i = mViewPager.getCurrentItem();

        if (i == 0) {
            webview = googleFragment.getWebview();
        } else if (i == 1) {
            webview = yandexFragment.getWebview();
        } else if (i == 2) {
            webview = tineyeFragment.getWebview();
        }
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void copyurl() {
        // Takes the URL from the fragment of the current page. The three separate ifs test
        // different indices, so at most one of them assigns.
        String weburl = null;

        int i = mViewPager.getCurrentItem();

        if (i == 0) {
            weburl = googleFragment.weburl();
        }
        if (i == 1) {
            weburl = yandexFragment.weburl();
        }
        if (i == 2) {
            weburl = tineyeFragment.weburl();
        }
        // Any exception here is printed, and the "Link Copied" Snackbar is then skipped because it
        // comes after the clipboard call.
        try {
            myClip = ClipData.newPlainText("Text", weburl);
            myClipboard.setPrimaryClip(myClip);
            Snackbar.make(linearlayout22, "Link Copied", Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareApp() {
        String weburl = null;

        int i = mViewPager.getCurrentItem();

        if (i == 0) {
            weburl = googleFragment.weburl();
        }
        if (i == 1) {
            weburl = yandexFragment.weburl();
        }
        if (i == 2) {
            weburl = tineyeFragment.weburl();
        }

        try {
            // The shared text is the current page's URL, then four line breaks, then the app's
            // store listing link and two more line breaks.
            String message = weburl + "\n\n\n\n" + "https://play.google.com/store/apps/details?id=deltaapps.reverse.imagesearch" + "\n\n";

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "My app Name");
            intent.putExtra(Intent.EXTRA_TEXT, message);
            // Wrapping the intent in a chooser makes the system ask, under the title "choose one",
            // which app receives the text each time.
            startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openINBrowser() {

        String weburl = null;

        int i = mViewPager.getCurrentItem();

        if (i == 0) {
            weburl = googleFragment.weburl();
        }
        if (i == 1) {
            weburl = yandexFragment.weburl();
        }
        if (i == 2) {
            weburl = tineyeFragment.weburl();
        }
        try {
            // Hands the URL to whatever app handles ACTION_VIEW for it. A failure, such as no app
            // able to open it, is caught and only printed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weburl));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTabs(ViewPager viewPager) {
        // Each page receives this same string through uri(), which is called before the fragment
        // is added to the adapter.
        cloudurl = getIntent().getStringExtra("cloudurlishere");
        Log.e("inaddtabs",cloudurl);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        googleFragment = new GoogleFragment();
        googleFragment.uri(cloudurl);

        yandexFragment = new YandexFragment();
        yandexFragment.uri(cloudurl);

        tineyeFragment = new TineyeFragment();
        tineyeFragment.uri(cloudurl);

        // The add order sets the page indices: Google is 0, Yandex is 1 and TinEye is 2. This
        // matches the tab clicks, the indicator drawables and each switch on getCurrentItem.
        adapter.addFrag(googleFragment, "Google");
        adapter.addFrag(yandexFragment, "Yandex");
        adapter.addFrag(tineyeFragment, "TinEye");

        // The adapter is attached only after all three fragments are added, so getCount returns 3
        // from the start.
        viewPager.setAdapter(adapter);
    }

    /**
     * Pager adapter backed by two parallel lists, one of fragments and one of titles. addFrag is
     * the only method that changes them and appends to both, so position n in one list matches
     * position n in the other.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance stored by addFrag instead of creating a new one.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}

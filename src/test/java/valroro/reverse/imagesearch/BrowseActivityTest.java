/*
 * Robolectric tests of the single-engine results screen. It is started with an image URL extra,
 * and the tests check that its WebView loads the Google search page with that URL percent-encoded.
 * They also check that copy, open, share and back all act on the current page. checkActionsOn is
 * reused by MutliBrowserActivityTest for the pager screen.
 */
package valroro.reverse.imagesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BrowseActivityTest {
    static final String IMAGE = "http://localhost:8080/images/1.jpg";
    /**
     * IMAGE after Uri.encode: every colon and slash is percent-escaped, so the whole URL survives
     * as one query value.
     */
    static final String ENCODED = "http%3A%2F%2Flocalhost%3A8080%2Fimages%2F1.jpg";
    /**
     * Share text is expected to end with this store link.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=deltaapps.reverse.imagesearch";
    private static final String PAGE = "https://images.google.com/searchbyimage?image_url=" + ENCODED;

    private BrowseActivity browse;
    private WebView webview;

    @Before
    public void start() {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("cloudurlishere", IMAGE);
        // setup() runs create, start and resume, so the WebView has already loaded by the time the
        // tests read it.
        browse = Robolectric.buildActivity(BrowseActivity.class, intent).setup().get();
        webview = browse.findViewById(R.id.webview);
    }

    /** Checks copy, open and share of a results screen against the URL of its current page. */
    static void checkActionsOn(Activity screen, String url) {
        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.copyUrl).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Runs the posted UI work so the snackbar is actually in the view tree before it is
        // searched for.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> snackbar = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(snackbar, "Link Copied", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(snackbar.isEmpty());

        screen.findViewById(R.id.openInBrowser).performClick();
        Intent open = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(url, open.getDataString());

        screen.findViewById(R.id.shareApp).performClick();
        // The share button starts a chooser; the real send intent is inside its EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share text is the page URL, four newlines, the store link, then two newlines.
        assertEquals(url + "\n\n\n\n" + STORE + "\n\n", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void loadsGooglesPageAndActsOnIt() {
        assertEquals(PAGE, shadowOf(webview).getLastLoadedUrl());
        checkActionsOn(browse, PAGE);
    }

    @Test
    public void backStepsThroughHistoryThenLeaves() {
        // Two history entries give back one step to take: the first back returns to PAGE and keeps
        // the screen open; the next back has no history left and finishes it.
        shadowOf(webview).pushEntryToHistory(PAGE);
        shadowOf(webview).pushEntryToHistory("https://images.google.com/result");
        browse.findViewById(R.id.back).performClick();
        assertEquals(PAGE, webview.getUrl());
        assertFalse(browse.isFinishing());
        browse.onBackPressed();
        assertTrue(browse.isFinishing());
    }
}

/*
 * Robolectric tests of the three-engine results screen. A ViewPager holds the Google, Yandex and
 * TinEye fragments, each loading its engine's page for the percent-encoded image URL. Tab buttons
 * and swipes both move the pager and change the tab marker image. Copy, open, share and back act
 * on the current tab's WebView.
 */
package valroro.reverse.imagesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MutliBrowserActivityTest {
    private static final String IMAGE = BrowseActivityTest.IMAGE;
    private static final String ENCODED = BrowseActivityTest.ENCODED;
    /**
     * Index i of PAGES, TABS and MARKS all describe pager position i.
     */
    private static final String[] PAGES = {
            "https://images.google.com/searchbyimage?image_url=" + ENCODED,
            "https://yandex.com/images/search?rpt=imageview&url=" + ENCODED,
            "https://tineye.com/search?url=" + ENCODED};
    private static final int[] TABS = {R.id.viewGoogle, R.id.viewYandex, R.id.viewTineye};
    private static final int[] MARKS = {R.drawable.tab_1, R.drawable.tab_2, R.drawable.tab_3};

    private MutliBrowserActivity multi;
    private ViewPager pager;

    @Before
    public void start() {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("cloudurlishere", IMAGE);
        multi = Robolectric.buildActivity(MutliBrowserActivity.class, intent).setup().get();
        pager = multi.findViewById(R.id.container);
    }

    private WebView page(int tab) {
        // Reads the fragments the activity holds, so the WebView checked is the one the pager
        // shows.
        SearchFragment[] fragments = {multi.googleFragment, multi.yandexFragment, multi.tineyeFragment};
        return fragments[tab].getWebview();
    }

    private void assertOnTab(int tab) {
        // Runs posted UI work first, so the page change and the marker update have been applied.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab, pager.getCurrentItem());
        ImageView images = multi.findViewById(R.id.images);
        assertEquals(MARKS[tab], shadowOf(images.getDrawable()).getCreatedFromResId());
        // Each fragment loads its engine's prefix followed by the encoded image URL.
        assertEquals(PAGES[tab], page(tab).getUrl());
    }

    @Test
    public void tabsAndSwipesShowEachEnginesPage() {
        assertOnTab(0);
        // Order 2, 1, 0 makes every click move away from the tab currently shown, starting from
        // tab 0.
        for (int tab : new int[] {2, 1, 0}) {
            multi.findViewById(TABS[tab]).performClick();
            assertOnTab(tab);
        }
        pager.beginFakeDrag();
        // Dragging left by one full pager width settles on the next page, here from tab 0 to tab
        // 1.
        pager.fakeDragBy(-pager.getWidth());
        pager.endFakeDrag();
        assertOnTab(1);
    }

    @Test
    public void actionsUseTheCurrentTab() {
        multi.findViewById(R.id.viewTineye).performClick();
        assertOnTab(2);
        BrowseActivityTest.checkActionsOn(multi, PAGES[2]);
    }

    @Test
    public void backStepsTheCurrentTabsHistory() {
        multi.findViewById(R.id.viewYandex).performClick();
        assertOnTab(1);
        // Back steps the Yandex tab's own history: one entry back to its search page, then the
        // next back finishes the screen.
        shadowOf(page(1)).pushEntryToHistory(PAGES[1]);
        shadowOf(page(1)).pushEntryToHistory("https://yandex.com/images/result");
        multi.findViewById(R.id.back).performClick();
        assertEquals(PAGES[1], page(1).getUrl());
        assertFalse(multi.isFinishing());
        multi.onBackPressed();
        assertTrue(multi.isFinishing());
    }
}

/*
 * Robolectric tests of the purchase screen. In these tests the billing processor reports nothing
 * owned and no purchase completes, unless a test calls ownSubscriptionForTest. Progress is
 * detected by waiting for messages logged under the BILLING tag.
 */
package valroro.reverse.imagesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.inapppurchase.BillingProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
    private ActivityController<PurchaseActivity> controller;
    private PurchaseActivity purchase;

    private static boolean logged(String message) {
        // True once any BILLING log entry has exactly this message.
        return ShadowLog.getLogsForTag("BILLING").stream().anyMatch(log -> log.msg.equals(message));
    }

    /** Opens the screen and lets its first look at the owned purchases finish. */
    @Before
    public void start() throws InterruptedException {
        controller = Robolectric.buildActivity(PurchaseActivity.class).setup();
        purchase = controller.get();
        // Waits for the first owned-purchase check to log its restore, so the tests start after it
        // instead of racing it.
        Wait.until(() -> logged("onPurchaseHistoryRestored"));
    }

    @After
    public void unpaid() {
        // The owned list is static, so it is cleared after each test to keep later tests unpaid.
        BillingProcessor.ownSubscriptionForTest(null);
    }

    @Test
    public void unpaidPlansStayOnTheScreen() throws InterruptedException {
        purchase.findViewById(R.id.btnMonthlyGIF).performClick();
        purchase.findViewById(R.id.btnYearly).performClick();
        // Both plan buttons start a purchase, but neither completes, so the screen stays open and
        // opens nothing.
        Wait.until(() -> logged("Start Purchase " + Constant.MONTHLY_PLAN) && logged("Start Purchase " + Constant.YEARLY_PLAN));
        assertFalse(purchase.isFinishing());
        assertNull(shadowOf(purchase).getNextStartedActivity());
    }

    @Test
    public void ownedSubscriptionMovesOnToMain() throws InterruptedException {
        BillingProcessor.ownSubscriptionForTest(Constant.YEARLY_PLAN);
        // Pausing and resuming makes the screen check owned purchases again; with the yearly plan
        // owned, it opens MainActivity and finishes.
        controller.pause().resume();
        Wait.until(purchase::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(purchase).getNextStartedActivity().getComponent().getClassName());
    }
}

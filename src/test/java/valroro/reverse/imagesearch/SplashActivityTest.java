/*
 * Robolectric tests of the splash screen's routing. The loader is hidden at first and shown after
 * two seconds of main-looper time. The screen then finishes, sending an unpaid user to the
 * purchase screen and a subscriber to MainActivity. The owned list is cleared after each test,
 * because it is static.
 */
package valroro.reverse.imagesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.inapppurchase.BillingProcessor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void unpaid() {
        BillingProcessor.ownSubscriptionForTest(null);
    }

    private Intent routeFromSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowActivity shadow = shadowOf(splash);
        assertEquals(View.GONE, splash.findViewById(R.id.pbLoader).getVisibility());
        // Advances only the main looper's clock, so the two-second delay passes instantly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.pbLoader).getVisibility());
        // The owned-purchase check then finishes the screen, and the intent it started tells where
        // it sent the user.
        Wait.until(splash::isFinishing);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void newUserIsSentToPurchase() throws InterruptedException {
        assertEquals(PurchaseActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }

    @Test
    public void subscriberIsSentToMain() throws InterruptedException {
        // With the monthly plan reported as owned, the splash skips the purchase screen.
        BillingProcessor.ownSubscriptionForTest(Constant.MONTHLY_PLAN);
        assertEquals(MainActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }
}

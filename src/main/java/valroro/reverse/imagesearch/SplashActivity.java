/*
 * Shows a splash layout, waits two seconds, then shows a loader and starts a billing processor
 * whose callbacks decide which screen opens next. Owned purchases are reloaded on a worker thread
 * once billing is initialized, on resume, or after a purchase. When a load succeeds, the ownership
 * check runs back on the UI thread. If the app singleton then holds SKU details, the main screen
 * opens; otherwise the purchase screen opens, and the splash finishes. The processor is released
 * when the activity is destroyed.
 */
package valroro.reverse.imagesearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.inapppurchase.BillingProcessor;
import com.inapppurchase.SkuDetails;
import com.inapppurchase.TransactionDetails;

public class SplashActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler  {
    Activity activity = this;
    /**
     * Null until the timer finishes, and onResume runs before that, so refreshBilling and
     * onDestroy check for null first.
     */
    private BillingProcessor billingprocess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Show the splash for two seconds, then start billing setup
        new CountDownTimer(2000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                findViewById(R.id.pbLoader).setVisibility(View.VISIBLE);
                initInAppPurchase();

            }
        }.start();

    }
/////////////////////////////////////////////InAppPurchase ///////////////////////////////////////////////////////


    void initInAppPurchase() {
        if(!BillingProcessor.isIabServiceAvailable(activity)) {
            Toast.makeText(activity,
                    "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16",
                    Toast.LENGTH_SHORT).show();
        }
        // Passing this registers the activity as the handler, so the initialized, purchased and
        // restored callbacks all come back to this class.
        billingprocess = new BillingProcessor(activity, "YOUR_PLAY_LICENSE_KEY", this);
        billingprocess.initialize();

    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        Log.e("BILLING", "onProductPurchased");
        Log.e("BILLING","Done Purchase"+productId);
        refreshBilling();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume billingprocess is still null and nothing happens. Later resumes
        // re-check ownership, for example after returning from another screen.
        refreshBilling();
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.e("BILLING", "onPurchaseHistoryRestored");
        for(String sku : billingprocess.listOwnedSubscriptions()) {
            Log.e("BILLING", "Owned Subscription: " + sku);
            SkuDetails skuDetails = billingprocess.getSubscriptionListingDetails(sku);
            // Each owned subscription's listing details go into the app singleton, which the check
            // below reads to choose the next screen.
            App.getInstance().setSkuDetails(skuDetails);

        }
        for(String sku : billingprocess.listOwnedProducts()) {
            Log.e("BILLING", "Owned Subscription: " + sku);
            billingprocess.getPurchaseListingDetails(sku);

        }
        // For example, with no owned subscriptions nothing is stored above, so unless the
        // singleton already held details, the purchase screen opens.
        if(App.getInstance().getSkuDetails() !=null){
            startActivity(new Intent(activity,MainActivity.class));
        }
        else {
            startActivity(new Intent(activity,PurchaseActivity.class));
        }


        // Finishing here keeps the splash out of the back stack, so Back from the next screen does
        // not return to it.
        finish();


    }
    @Override
    public void onBillingInitialized() {
        Log.e("BILLING","onBillingInitialized");
        refreshBilling();
    }


    void refreshBilling(){
        if (billingprocess != null) {
           new Thread(() -> {
                // Runs on a worker thread, and only a true result posts onPurchaseHistoryRestored
                // back to the UI thread, which then starts the next activity.
                if (billingprocess.loadOwnedPurchasesFromGoogle()) {
                    runOnUiThread(this::onPurchaseHistoryRestored);
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingprocess != null) {
          billingRelease();
        }
    }

    void billingRelease(){
        if (billingprocess != null) {
            // Called only from onDestroy, after the activity is gone.
            billingprocess.release();

        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////

}

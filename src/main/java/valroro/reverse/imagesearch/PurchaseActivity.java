/*
 * Runs the subscription purchase screen on top of a BillingProcessor. onCreate initializes
 * billing, and the two buttons subscribe to the monthly or the yearly SKU. refreshBilling loads
 * owned purchases on a background thread and, on success, runs onPurchaseHistoryRestored on the UI
 * thread. That method stores details of owned subscriptions in the App singleton and, if the App
 * then holds SkuDetails, opens MainActivity and finishes. A refresh is requested after
 * initialization, on every resume and after each purchase. The processor is released in onDestroy,
 * and activity results pass through it first.
 */
package valroro.reverse.imagesearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.inapppurchase.BillingProcessor;
import com.inapppurchase.SkuDetails;
import com.inapppurchase.TransactionDetails;

public class PurchaseActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    private BillingProcessor billingprocess;
    /**
     * Field captured when the activity is constructed and used as the Context for the MainActivity
     * Intent.
     */
    Activity activity = PurchaseActivity.this ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        initInAppPurchase();

        findViewById(R.id.btnMonthlyGIF).setOnClickListener(v -> {
            purchaseSubscription("deltaapps.reverse.imagesearch.month");


        });

        findViewById(R.id.btnYearly).setOnClickListener(v ->
        {
            purchaseSubscription("deltaapps.reverse.imagesearch.year");
        });

    }

    private void purchaseSubscription(String SKU) {

        // The subscribe call is skipped if the processor was never created, but the attempt is
        // logged either way.
        if (billingprocess != null) {
            billingprocess.subscribe(PurchaseActivity.this, SKU);
        }
        Log.e("BILLING", "Start Purchase " + SKU);

    }


    void initInAppPurchase() {
        // When the service is unavailable, the code only shows a toast. The processor is still
        // created and initialized below.
        if (!BillingProcessor.isIabServiceAvailable(PurchaseActivity.this)) {
            Toast.makeText(PurchaseActivity.this, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_SHORT).show();
        }

        billingprocess = new BillingProcessor(PurchaseActivity.this, "YOUR_PLAY_LICENSE_KEY"
                , this);
        // Once the processor is ready, onBillingInitialized runs and triggers the first
        // refreshBilling.
        billingprocess.initialize();


    }


    @Override
    public void onProductPurchased(@NonNull String s, @Nullable TransactionDetails transactionDetails) {

        Log.e("BILLING", "onProductPurchased");
        Log.e("BILLING", "Done Purchase" + s);


        refreshBilling();

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBilling();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.e("BILLING", "onPurchaseHistoryRestored");

        // Only subscriptions feed the App singleton. Each one overwrites the previous value, so
        // with several owned subscriptions the last one listed is kept.
        for (String sku : billingprocess.listOwnedSubscriptions()) {
            Log.e("BILLING", "Owned Subscription: " + sku);
            SkuDetails skuDetails = billingprocess.getSubscriptionListingDetails(sku);
            App.getInstance().setSkuDetails(skuDetails);
        }
        for (String sku : billingprocess.listOwnedProducts()) {
            Log.e("BILLING", "Owned Subscription: " + sku);
            billingprocess.getPurchaseListingDetails(sku);
        }
        // Leaves this screen when the App holds subscription details, which may also have been set
        // before this call.
        if (App.getInstance().getSkuDetails() != null) {
            startActivity(new Intent(activity, MainActivity.class));
            finish();
        }

    }

    @Override
    public void onBillingError(int i, @Nullable Throwable throwable) {

    }

    @Override
    public void onBillingInitialized() {
        Log.e("BILLING", "onBillingInitialized");

        refreshBilling();

    }

    void refreshBilling() {
        if (billingprocess != null) {
            (new Thread(() -> {
                // The owned-purchase load runs on its own thread. Only when it reports success
                // does onPurchaseHistoryRestored run, and it runs on the UI thread because it may
                // start an activity.
                final boolean ok = billingprocess.loadOwnedPurchasesFromGoogle();
                if (ok) {
                    runOnUiThread(() -> onPurchaseHistoryRestored());
                }
            })).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingprocess != null) {
            billingRelease();
        }
    }

    void billingRelease() {
        if (billingprocess != null) {
            billingprocess.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The processor sees the result first, and only results it does not handle go on to the
        // default handling.
        if (!billingprocess.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }
}

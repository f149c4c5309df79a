// Stand-in for the billing library's BillingProcessor: billing is a store service that is not
// rebuilt here. It answers unpaid: nothing is owned, and a purchase does not complete (the handler
// hears a billing error). Only a test's own call to ownSubscriptionForTest makes a subscription
// owned.
package com.inapppurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingProcessor {

    /** The store's answer when billing cannot sell: BILLING_UNAVAILABLE. */
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final List<String> ownedSubscriptions = new CopyOnWriteArrayList<>();

    private final IBillingHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    /** For tests only: the store now reports this subscription as owned; null clears them all. */
    public static void ownSubscriptionForTest(String productId) {
        if (productId == null) {
            ownedSubscriptions.clear();
        } else {
            ownedSubscriptions.add(productId);
        }
    }

    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public void initialize() {
        mainHandler.post(handler::onBillingInitialized);
    }

    public boolean loadOwnedPurchasesFromGoogle() {
        return true;
    }

    public List<String> listOwnedSubscriptions() {
        return new ArrayList<>(ownedSubscriptions);
    }

    public List<String> listOwnedProducts() {
        return Collections.emptyList();
    }

    public SkuDetails getSubscriptionListingDetails(String productId) {
        return new SkuDetails();
    }

    public SkuDetails getPurchaseListingDetails(String productId) {
        return new SkuDetails();
    }

    public boolean subscribe(Activity activity, String productId) {
        mainHandler.post(() -> handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null));
        return false;
    }

    /** No purchase screen is ever started, so no result is this processor's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
    }
}

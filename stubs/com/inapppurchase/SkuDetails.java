// Stand-in for the billing library's SkuDetails (the real library is not served): the listing of
// one product.
package com.inapppurchase;

public class SkuDetails {
    public final String productId;

    public SkuDetails(String productId) {
        this.productId = productId;
    }
}

// Stand-in for the billing library's SkuDetails (the real library is not served): the listing of
// one product. The screens only store it and test it for null, so it holds nothing.
package com.inapppurchase;

public class SkuDetails {
}

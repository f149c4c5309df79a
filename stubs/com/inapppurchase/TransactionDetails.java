// Stand-in for the billing library's TransactionDetails (the real library is not served). The
// stand-in completes no purchase, so it never makes one.
package com.inapppurchase;

public class TransactionDetails {
}

// Stand-in for the anjlab in-app billing library's transaction details, handed to onProductPurchased.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}

/*
 * Stand-in for com.anjlab.android.iab.v3.TransactionDetails of the anjlab "Android In-App Billing
 * v3" library (Google Play billing), which is not to be had here. Not the library: only the member
 * the app reads. The billing stand-in never makes one (it takes no payment).
 */
package com.anjlab.android.iab.v3;

public class TransactionDetails {

    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }
}

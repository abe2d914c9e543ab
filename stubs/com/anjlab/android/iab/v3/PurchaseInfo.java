/*
 * Stand-in for com.anjlab.android.iab.v3.PurchaseInfo of the anjlab "Android In-App Billing v3"
 * library (Google Play billing), which is not to be had here. Not the library: it holds the parsed
 * purchase only, without Play's signed response.
 */
package com.anjlab.android.iab.v3;

public class PurchaseInfo {

    public final PurchaseData purchaseData;

    public PurchaseInfo(PurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }
}

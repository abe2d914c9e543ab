/*
 * Stand-in for com.anjlab.android.iab.v3.PurchaseData of the anjlab "Android In-App Billing v3"
 * library (Google Play billing), which is not to be had here. Not the library: only the fields the
 * app reads.
 */
package com.anjlab.android.iab.v3;

import java.util.Date;

public class PurchaseData {

    public String orderId;
    public String productId;
    public Date purchaseTime;
    public String purchaseToken;
}

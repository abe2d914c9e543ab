/*
 * Stand-in for com.anjlab.android.iab.v3.SkuDetails of the anjlab "Android In-App Billing v3"
 * library (Google Play billing), which is not to be had here. Not the library: a product's listing
 * as the billing stand-in reads it from its price list.
 */
package com.anjlab.android.iab.v3;

public class SkuDetails {

    public final String productId;
    public final String currency;
    public final Double priceValue;
    /**
     * Currency and price, e.g. "USD 4.99".
     */
    public final String priceText;

    public SkuDetails(String productId, String currency, Double priceValue, String priceText) {
        this.productId = productId;
        this.currency = currency;
        this.priceValue = priceValue;
        this.priceText = priceText;
    }
}

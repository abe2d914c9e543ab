/*
 * Stand-in for com.anjlab.android.iab.v3.BillingProcessor of the anjlab "Android In-App Billing v3"
 * library (Google Play billing), which is not to be had here. It is not the library and takes no
 * payment: it answers as a store that refuses every payment. Nothing is ever owned (isSubscribed
 * is false), subscribe() opens no purchase flow and reports a billing error to the handler, and
 * the listing prices come from the made-up price list billing-catalog.properties in stubs/.
 * No public member makes it answer paid; only test code may, through reflection.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

public class BillingProcessor {

    /**
     * Play's response code BILLING_UNAVAILABLE, reported by subscribe(): this store takes no payment.
     */
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final String CATALOG = "/billing-catalog.properties";
    private static Properties catalog;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private final IBillingHandler handler;
    private boolean initialized;
    /**
     * Owned subscriptions. Nothing here adds to it: the stand-in sells nothing.
     */
    private final Set<String> ownedSubscriptions = new HashSet<>();
    /**
     * Product ids passed to consumePurchase, oldest first.
     */
    private final List<String> consumeRequests = new ArrayList<>();

    public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
        this.handler = handler;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Connects at once (there is no store service to bind) and tells the handler.
     */
    public void initialize() {
        initialized = true;
        if (handler != null) {
            handler.onBillingInitialized();
        }
    }

    /**
     * The library checks the purchase's signature against the license key. There are no signatures
     * here: details are valid when they name a product, an order, a token and a time.
     */
    public boolean isValidTransactionDetails(TransactionDetails details) {
        if (details == null || details.purchaseInfo == null || details.purchaseInfo.purchaseData == null) {
            return false;
        }
        PurchaseData data = details.purchaseInfo.purchaseData;
        return notEmpty(data.productId) && notEmpty(data.orderId) && notEmpty(data.purchaseToken)
                && data.purchaseTime != null;
    }

    /**
     * Records the request. Nothing is owned here, so nothing is consumed: always false.
     */
    public boolean consumePurchase(String productId) {
        consumeRequests.add(productId);
        return false;
    }

    /**
     * The product ids passed to consumePurchase so far, oldest first.
     */
    public List<String> getConsumeRequests() {
        return new ArrayList<>(consumeRequests);
    }

    public boolean isSubscribed(String productId) {
        return ownedSubscriptions.contains(productId);
    }

    /**
     * Opens no purchase flow: the store refuses payment, so, as Play does on a device without
     * billing, the handler gets BILLING_UNAVAILABLE and the answer is false. When not initialised or
     * without a product id it only answers false.
     */
    public boolean subscribe(Activity activity, String productId) {
        if (!initialized || !notEmpty(productId)) {
            return false;
        }
        if (handler != null) {
            handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
        }
        return false;
    }

    /**
     * Price of a subscription from the price list, null for an id it does not list.
     */
    public SkuDetails getSubscriptionListingDetails(String productId) {
        return listing("subs.", productId);
    }

    /**
     * Price of a one-time product (coin pack) from the price list, null for an id it does not list.
     */
    public SkuDetails getPurchaseListingDetails(String productId) {
        return listing("inapp.", productId);
    }

    private static SkuDetails listing(String type, String productId) {
        if (productId == null) {
            return null;
        }
        String entry = getCatalog().getProperty(type + productId);
        if (entry == null) {
            return null;
        }
        String[] parts = entry.trim().split("\\s+");
        if (parts.length != 2) {
            return null;
        }
        Double price;
        try {
            price = Double.valueOf(parts[1]);
        } catch (NumberFormatException e) {
            return null;
        }
        return new SkuDetails(productId, parts[0], price,
                parts[0] + " " + String.format(Locale.US, "%.2f", price));
    }

    private static synchronized Properties getCatalog() {
        if (catalog == null) {
            catalog = new Properties();
            try (InputStream in = BillingProcessor.class.getResourceAsStream(CATALOG)) {
                if (in != null) {
                    catalog.load(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return catalog;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}

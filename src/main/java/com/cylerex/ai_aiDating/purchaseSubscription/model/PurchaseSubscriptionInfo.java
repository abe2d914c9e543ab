/*
 * Holds one subscription purchase record as built by its constructor; it has no setters, so its
 * values stay fixed once built.
 */
package com.cylerex.ai_aiDating.purchaseSubscription.model;

/**
 * A subscription purchase (or a failed one) stored locally until the server has it.
 */
public class PurchaseSubscriptionInfo {

    /**
     * SubscriptionLastSyncUpdateAsyncTask passes this value to DBRequestHandler to delete the
     * stored row once the server has taken the record.
     */
    private int id;
    private String packageId;
    private String googleOrderId;
    private String googleToken;
    private long time;
    /**
     * Kept as a String and sent with the record; it is not read or checked anywhere in this class.
     */
    private String result;

    public PurchaseSubscriptionInfo(int id, String packageId, String googleOrderId, String googleToken, long time, String result) {
        this.id = id;
        this.packageId = packageId;
        this.googleOrderId = googleOrderId;
        this.googleToken = googleToken;
        this.time = time;
        this.result = result;
    }

    public int getId() {
        return id;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public String getGoogleToken() {
        return googleToken;
    }

    public long getTime() {
        return time;
    }

    public String getResult() {
        return result;
    }
}

/*
 * Holds one coin purchase record as built by its constructor; it has no setters, so a record never
 * changes after creation.
 */
package com.cylerex.ai_aiDating.purchaseCoin.model;

/**
 * A coin purchase stored locally until the server has it.
 */
public class PurchaseCoinInfo {

    private int id;
    /**
     * An int here, while the subscription record keeps its package id as a String.
     */
    private int packageId;
    private String googleOrderId;
    private String googleToken;
    private long time;

    public PurchaseCoinInfo(int id, int packageId, String googleOrderId, String googleToken, long time) {
        this.id = id;
        this.packageId = packageId;
        this.googleOrderId = googleOrderId;
        this.googleToken = googleToken;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public int getPackageId() {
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
}

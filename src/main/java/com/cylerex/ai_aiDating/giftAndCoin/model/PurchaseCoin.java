/*
 * Holds one coin pack as shown for sale: the coin amount as text, the store's price text, the
 * package id and the store product id.
 */
package com.cylerex.ai_aiDating.giftAndCoin.model;

public class PurchaseCoin {

    private String coin;
    private String price;
    private int packageId;
    /**
     * In CoinConfig this is one of purchasedItems, and packageId is its index plus one.
     */
    private String IAP;

    public PurchaseCoin(String coin, String price, int packageId, String IAP) {
        this.coin = coin;
        this.price = price;
        this.packageId = packageId;
        this.IAP = IAP;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getIAP() {
        return IAP;
    }

    public void setIAP(String IAP) {
        this.IAP = IAP;
    }

    public String getCoin() {
        return coin;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }
}

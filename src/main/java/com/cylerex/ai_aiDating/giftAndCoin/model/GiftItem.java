/*
 * A gift entry built once with its id, drawable resource id and price in points, exposed only
 * through getters.
 */
package com.cylerex.ai_aiDating.giftAndCoin.model;

/**
 * Gift entry: id, drawable and price in points.
 */
public class GiftItem {

    private int id;
    private int imageId;
    private int price;

    public GiftItem(int id, int imageId, int price) {
        this.id = id;
        this.imageId = imageId;
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public int getImageId() {
        return imageId;
    }

    public int getPrice() {
        return price;
    }
}

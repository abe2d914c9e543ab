package com.cylerex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase the user started, as reported to the server before the store opens.
 */
public class PurchaseAttemptDetail {

    private String packageId;
    private String purchaseDate;

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public JSONObject toJSON() throws JSONException {
        return new JSONObject().put("packageId", packageId).put("purchaseDate", purchaseDate);
    }
}

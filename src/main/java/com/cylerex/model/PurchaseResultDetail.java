/*
 * Collects the five strings of one purchase outcome through setters and serialises them with
 * toJSON, under keys spelled exactly like the fields. Fields that were never set stay null, and
 * org.json's put with a null value removes the key, so such keys are left out of the object.
 */
package com.cylerex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outcome of one purchase, as reported to the server.
 */
public class PurchaseResultDetail {

    private String result;
    private String packageId;
    private String purchaseDate;
    private String gOrderId;
    private String googleToken;

    public void setResult(String result) {
        this.result = result;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setgOrderId(String gOrderId) {
        this.gOrderId = gOrderId;
    }

    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    public JSONObject toJSON() throws JSONException {
        return new JSONObject().put("result", result).put("packageId", packageId)
                .put("purchaseDate", purchaseDate).put("gOrderId", gOrderId).put("googleToken", googleToken);
    }
}

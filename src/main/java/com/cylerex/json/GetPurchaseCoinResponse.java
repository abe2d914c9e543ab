/*
 * Reads only the result code from a JSON reply; fromJSON uses optInt, so an absent or non-numeric
 * result becomes 0.
 */
package com.cylerex.json;

import org.json.JSONObject;

/**
 * The server's answer to an uploaded coin purchase.
 */
public class GetPurchaseCoinResponse {

    private int result;

    public static GetPurchaseCoinResponse fromJSON(JSONObject json) {
        GetPurchaseCoinResponse response = new GetPurchaseCoinResponse();
        response.result = json.optInt("result");
        return response;
    }

    public int getResult() {
        return result;
    }
}

/*
 * Turns a JSON reply into a result code and a points total; fromJSON reads both with optInt, so a
 * missing or non-numeric key leaves that value at 0.
 */
package com.cylerex.json;

import org.json.JSONObject;

/**
 * The server's answer to a gift balance request.
 */
public class GetGiftBalanceResponse {

    private int result;
    private int total_points;

    public static GetGiftBalanceResponse fromJSON(JSONObject json) {
        GetGiftBalanceResponse response = new GetGiftBalanceResponse();
        response.result = json.optInt("result");
        response.total_points = json.optInt("total_points");
        return response;
    }

    public int getResult() {
        return result;
    }

    public int getTotal_points() {
        return total_points;
    }
}

/*
 * Each request is named, and its fields are given as alternating names and values that post turns
 * into one JSON body, sends and parses back. Most public methods only name the request and its
 * fields. A few first encode an argument, such as a picture as Base64 or purchase details as JSON,
 * and a few turn the reply into a typed response object. post reads the server address on every
 * call, so a change in FcsEnvironment applies to the next request. getPictureLink builds a link
 * from the same address without contacting the server.
 */
package com.cylerex.ai_aiDating.utils;

import android.util.Base64;
import android.util.Log;

import com.cylerex.ai_aiDating.environment.FcsEnvironment;
import com.cylerex.ai_aiDating.purchaseSubscription.model.PurchaseSubscriptionInfo;
import com.cylerex.json.GetGiftBalanceResponse;
import com.cylerex.json.GetPurchaseCoinResponse;
import com.cylerex.model.PurchaseAttemptDetail;
import com.cylerex.model.PurchaseResultDetail;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls to the app's server: each posts a JSON object to the server address of FcsEnvironment plus
 * the request name and returns the JSON reply. Every call returns null when no server is set, the
 * server cannot be reached or the reply is not JSON; a refused request comes back with result 0
 * and an "error" text. Called off the main thread (the tasks' doInBackground).
 */
public class ServerRequestHandler {

    private static final String TAG = "ServerRequestHandler";
    /**
     * A connection must open within 5 seconds, and each read must deliver data within 10 seconds.
     * Otherwise the timeout is an IOException and post returns null.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 10000;

    /**
     * "" for an empty token, so callers can hand it straight to the image loader.
     */
    public static String getPictureLink(String pToken) {
        String serverUrl = FcsEnvironment.getAppEnvironment().getServerUrl();
        // A blank server address also gives "". No separator is added, so token abc gives the
        // server address directly followed by picture/abc.
        if (TaskUtils.isEmpty(pToken) || TaskUtils.isEmpty(serverUrl)) {
            return "";
        }
        return serverUrl + "picture/" + pToken;
    }

    public static JSONObject login(String email, String password) {
        return post("login", "email", email, "password", password);
    }

    public static JSONObject signup(String email, String password) {
        return post("signup", "email", email, "password", password);
    }

    public static JSONObject setNickName(String token, String nn) {
        return post("setNickName", "token", token, "nn", nn);
    }

    public static JSONObject getUserInfo(String token, String qrc) {
        return post("getUserInfo", "token", token, "qrc", qrc);
    }

    public static JSONObject uploadProfilePicture(String token, byte[] jpeg) {
        // A null picture returns null without any request. Otherwise the bytes go as one Base64
        // string, with NO_WRAP keeping line breaks out of the JSON value.
        if (jpeg == null) {
            return null;
        }
        return post("uploadProfilePicture", "token", token, "picture", Base64.encodeToString(jpeg, Base64.NO_WRAP));
    }

    public static JSONObject getInstallAppId() {
        // Sends an empty JSON object, since no name/value pairs are given.
        return post("getInstallAppId");
    }

    public static JSONObject sendPurchaseResult(String token, PurchaseResultDetail detail) {
        // toJSON can throw JSONException. That is logged and turned into null, the same result as
        // a network failure.
        try {
            return post("purchaseResult", "token", token, "detail", detail.toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "purchaseResult: " + e);
            return null;
        }
    }

    public static JSONObject sendPurchaseAttempt(String token, PurchaseAttemptDetail detail) {
        try {
            return post("purchaseAttempt", "token", token, "detail", detail.toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "purchaseAttempt: " + e);
            return null;
        }
    }

    public static JSONObject sendSubscription(String token, PurchaseSubscriptionInfo info) {
        try {
            // The subscription is sent as a nested detail object holding five fields read from the
            // stored purchase record.
            JSONObject detail = new JSONObject().put("packageId", info.getPackageId())
                    .put("gOrderId", info.getGoogleOrderId()).put("googleToken", info.getGoogleToken())
                    .put("time", info.getTime()).put("result", info.getResult());
            return post("subscription", "token", token, "detail", detail);
        } catch (JSONException e) {
            Log.e(TAG, "subscription: " + e);
            return null;
        }
    }

    public static GetPurchaseCoinResponse getPurchaseCoin(String token, int packageId, String iaId, String orderId,
                                                          String googleToken, long time) {
        JSONObject response = post("purchaseCoin", "token", token, "packageId", packageId, "iaId", iaId,
                "orderId", orderId, "googleToken", googleToken, "time", time);
        // A null reply passes through as null. Any other reply, including a refused request, is
        // parsed by GetPurchaseCoinResponse.fromJSON.
        return response == null ? null : GetPurchaseCoinResponse.fromJSON(response);
    }

    public static GetGiftBalanceResponse getGiftBalance(String token, String qrc) {
        JSONObject response = post("giftBalance", "token", token, "qrc", qrc);
        return response == null ? null : GetGiftBalanceResponse.fromJSON(response);
    }

    /**
     * The caller's chat sessions and their messages with an id above fromMessageId.
     */
    public static JSONObject getNewMessages(String token, long fromMessageId) {
        return post("getNewMessages", "token", token, "fromMessageId", fromMessageId);
    }

    public static JSONObject sendMessage(String token, String toQrc, String content, int contentType) {
        return post("sendMessage", "token", token, "toQrc", toQrc, "content", content, "contentType", contentType);
    }

    public static JSONObject sendFeedback(String token, String text) {
        return post("feedback", "token", token, "text", text);
    }

    public static JSONObject registerPushToken(String token, String pushToken) {
        return post("registerPushToken", "token", token, "pushToken", pushToken);
    }

    public static JSONObject deleteAccount(String token) {
        return post("deleteAccount", "token", token);
    }

    /**
     * Posts the name/value pairs as one JSON object to the named request.
     */
    static JSONObject post(String request, Object... namesAndValues) {
        String serverUrl = FcsEnvironment.getAppEnvironment().getServerUrl();
        if (TaskUtils.isEmpty(serverUrl)) {
            Log.w(TAG, request + ": no server address set");
            return null;
        }
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            // Pairs are read two at a time from even positions, so five arguments give two fields
            // and the fifth is dropped. Each name must be a String or the cast throws, and a null
            // value leaves its key out, as JSONObject.put removes it.
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                body.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
            // The request name is appended directly to the server address, so the address must end
            // where a request path can start.
            connection = (HttpURLConnection) new URL(serverUrl + request).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The whole body is written and the stream closed before getResponseCode, which waits
            // for the server's answer.
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, is logged and returns null
            // without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, request + ": HTTP " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // Reads the reply in 4 KB chunks until end of stream, then decodes it as UTF-8. A
            // reply that is not a JSON object throws JSONException and becomes null.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            in.close();
            return new JSONObject(reply.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.w(TAG, request + ": " + e);
            return null;
        } finally {
            // Runs on every path once a connection was opened, whether the call succeeded, failed
            // or returned early.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

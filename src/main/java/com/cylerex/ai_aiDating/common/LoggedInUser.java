/*
 * Holds the signed-in user's QR code and nickname in one shared instance. init copies both from
 * UserPreferences, and until then both getters return empty strings.
 */
package com.cylerex.ai_aiDating.common;

import android.content.Context;

import com.cylerex.ai_aiDating.utils.UserPreferences;

/**
 * The signed-in user as last loaded from UserPreferences.
 */
public class LoggedInUser {

    private static LoggedInUser loggedInUser;
    private String userQRCode = "";
    private String nickName = "";

    public static synchronized LoggedInUser getInstance() {
        if (loggedInUser == null) {
            loggedInUser = new LoggedInUser();
        }
        return loggedInUser;
    }

    /**
     * Must run before the getters give real values, and a later call overwrites both fields.
     */
    public void init(Context context) {
        userQRCode = UserPreferences.getQrCode(context);
        nickName = UserPreferences.getNickName(context);
    }

    public String getUserQRCode() {
        return userQRCode;
    }

    public String getNickName() {
        return nickName;
    }
}

/*
 * Keeps the signed-in user's identity (token, passcode, qr code, nickname), session state,
 * counters and device switches under fixed keys in one private SharedPreferences file. Each getter
 * reads with a fixed default, and each setter writes its key with apply. That means writes return
 * at once and reach disk in the background. clearUserData drops the account keys at sign-out, and
 * the nested LoggedInUserInfo groups the three sign-in values and the LoggedInUser lookup.
 */
package com.cylerex.ai_aiDating.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylerex.ai_aiDating.common.LoggedInUser;

/**
 * The signed-in user's settings and session values, kept in one SharedPreferences file.
 */
public class UserPreferences {

    /**
     * Changing this name points every call at a new, empty file, so all values would read as their
     * defaults.
     */
    private static final String PREFS_NAME = "fcs_user_preferences";
    /**
     * These key texts are what is stored on disk, so renaming one makes its old value unreachable.
     */
    private static final String TOKEN = "token";
    private static final String PASSCODE = "passcode";
    private static final String QR_CODE = "qr_code";
    private static final String NICK_NAME = "nick_name";
    private static final String IA_ID = "ia_id";
    private static final String ACTIVE_CHAT_SESSION_ID = "active_chat_session_id";
    private static final String MSG_SOUND = "msg_sound";
    private static final String PUSH_NOTIFICATION = "push_notification";
    private static final String NOTIFICATION_COUNTER = "notification_counter";
    private static final String GIFT_BALANCE = "gift_balance";
    private static final String FREE_MSG_NO = "free_msg_no";
    private static final String FREE_SHOUT_NO = "free_shout_no";
    private static final String FREE_SHOUT_COMMENT_NO = "free_shout_comment_no";
    private static final String GCM_REGISTRATION_ID = "gcm_registration_id";
    private static final String GCM_REGISTERED = "gcm_registered_to_fc_server";

    private static SharedPreferences prefs(Context context) {
        // Any context works, since it is reduced to the application context before the file is
        // opened.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // apply changes the in-memory value at once and writes to disk later, so a getter called
        // right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean isTokenSet(Context context) {
        // Both the default "" and a blank token count as not set, because TaskUtils.isEmpty trims.
        // For example, "  " reads as signed out.
        return TaskUtils.isNotEmpty(getToken(context));
    }

    public static String getToken(Context context) {
        return prefs(context).getString(TOKEN, "");
    }

    public static void setToken(Context context, String token) {
        putString(context, TOKEN, token);
    }

    public static boolean isPasscodeSet(Context context) {
        return TaskUtils.isNotEmpty(getPasscode(context));
    }

    public static String getPasscode(Context context) {
        return prefs(context).getString(PASSCODE, "");
    }

    /**
     * A null or empty passcode removes it.
     */
    public static void setPasscode(Context context, String passcode) {
        // A blank passcode such as "  " is removed rather than stored, so isPasscodeSet then reads
        // false.
        if (TaskUtils.isEmpty(passcode)) {
            prefs(context).edit().remove(PASSCODE).apply();
        } else {
            putString(context, PASSCODE, passcode);
        }
    }

    public static String getQrCode(Context context) {
        return prefs(context).getString(QR_CODE, "");
    }

    public static void setQrCode(Context context, String qrCode) {
        putString(context, QR_CODE, qrCode);
    }

    public static String getNickName(Context context) {
        return prefs(context).getString(NICK_NAME, "");
    }

    public static void setNickName(Context context, String nickName) {
        putString(context, NICK_NAME, nickName);
    }

    public static String getIaId(Context context) {
        return prefs(context).getString(IA_ID, "");
    }

    public static void setIaId(Context context, String iaId) {
        putString(context, IA_ID, iaId);
    }

    /**
     * The chat session shown on screen, or -1 when no conversation is open.
     */
    public static int getActiveChatSessionId(Context context) {
        return prefs(context).getInt(ACTIVE_CHAT_SESSION_ID, -1);
    }

    public static void setActiveChatSessionId(Context context, int csId) {
        prefs(context).edit().putInt(ACTIVE_CHAT_SESSION_ID, csId).apply();
    }

    public static boolean isMsgSoundOn(Context context) {
        // Message sound and push notifications both default to on until a false is stored.
        return prefs(context).getBoolean(MSG_SOUND, true);
    }

    public static void setMsgSoundOn(Context context, boolean on) {
        prefs(context).edit().putBoolean(MSG_SOUND, on).apply();
    }

    public static boolean isPushNotificationOn(Context context) {
        return prefs(context).getBoolean(PUSH_NOTIFICATION, true);
    }

    public static void setPushNotificationOn(Context context, boolean on) {
        prefs(context).edit().putBoolean(PUSH_NOTIFICATION, on).apply();
    }

    public static long getNotificationCounter(Context context) {
        // Reads 0 when no counter has been stored.
        return prefs(context).getLong(NOTIFICATION_COUNTER, 0);
    }

    public static void setNotificationCounter(Context context, long counter) {
        prefs(context).edit().putLong(NOTIFICATION_COUNTER, counter).apply();
    }

    public static int getGiftBalance(Context context) {
        // Reads 0 until a balance is saved, and again 0 after clearUserData.
        return prefs(context).getInt(GIFT_BALANCE, 0);
    }

    public static void setGiftBalance(Context context, int balance) {
        prefs(context).edit().putInt(GIFT_BALANCE, balance).apply();
    }

    public static void setFreeMsgNo(Context context, int number) {
        prefs(context).edit().putInt(FREE_MSG_NO, number).apply();
    }

    public static void setFreeShoutNo(Context context, int number) {
        prefs(context).edit().putInt(FREE_SHOUT_NO, number).apply();
    }

    public static void setFreeShoutCommentNo(Context context, int number) {
        prefs(context).edit().putInt(FREE_SHOUT_COMMENT_NO, number).apply();
    }

    public static void saveGcmRegistrationId(Context context, String registrationId) {
        putString(context, GCM_REGISTRATION_ID, registrationId);
    }

    public static String getGcmRegistrationId(Context context) {
        return prefs(context).getString(GCM_REGISTRATION_ID, "");
    }

    public static void setIsGcmRegisteredToFcServer(Context context, boolean registered) {
        prefs(context).edit().putBoolean(GCM_REGISTERED, registered).apply();
    }

    public static boolean isGcmRegisteredToFcServer(Context context) {
        // False until set, and false again after clearUserData removes it, so the push id then
        // counts as not registered to the server.
        return prefs(context).getBoolean(GCM_REGISTERED, false);
    }

    /**
     * Forgets the signed-in user. Device settings (sound, notifications, install id, push id)
     * stay.
     */
    public static void clearUserData(Context context) {
        // All seven keys go in one edit and one apply, so readers never see a half-cleared user.
        // The notification counter and the free message, shout and comment numbers are not
        // removed.
        prefs(context).edit().remove(TOKEN).remove(PASSCODE).remove(QR_CODE).remove(NICK_NAME)
                .remove(ACTIVE_CHAT_SESSION_ID).remove(GIFT_BALANCE).remove(GCM_REGISTERED).apply();
    }

    public static class LoggedInUserInfo {

        public static LoggedInUser getUser(Context context) {
            // init runs with the given context on every call, before the singleton is returned.
            LoggedInUser.getInstance().init(context);
            return LoggedInUser.getInstance();
        }

        public static String getQRCode(Context context) {
            // Returns the same stored value as getQrCode.
            return getQrCode(context);
        }

        public static void save(Context context, String token, String qrCode, String nickName) {
            // Three separate apply edits, so a read between them can see the new token together
            // with the old qr code and nickname.
            setToken(context, token);
            setQrCode(context, qrCode);
            setNickName(context, nickName);
        }
    }
}

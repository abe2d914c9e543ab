/*
 * Turns DBAdapter queries into app objects, flags, counts and strings through static calls,
 * getting the shared adapter from db() each time. Lookups go through hasRows, firstString and
 * firstInt, or through loops that build ChatSession, Message, Shout and purchase records row by
 * row. Writes that must not add a second row check first: a message id, a chat session id or a
 * shout id is looked up, then inserted or updated. Message deletions are followed by a call to
 * updatechatsessionAfterMessageDeletion for each affected session id, so callers never have to
 * refresh sessions themselves.
 */
package com.cylerex.ai_aiDating.utils;

import android.content.Context;
import android.database.Cursor;

import com.cylerex.ai_aiDating.chat.content.ChatSession;
import com.cylerex.ai_aiDating.chat.content.Message;
import com.cylerex.ai_aiDating.common.LoggedInUser;
import com.cylerex.ai_aiDating.localdatabase.DBAdapter;
import com.cylerex.ai_aiDating.profile.shout.Shout;
import com.cylerex.ai_aiDating.purchaseCoin.model.PurchaseCoinInfo;
import com.cylerex.ai_aiDating.purchaseSubscription.model.PurchaseSubscriptionInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The screens' and tasks' way into the local database: each call runs one DBAdapter request and
 * closes its cursor.
 */
public class DBRequestHandler {

    /**
     * Fetches the adapter on each call instead of keeping it in a field, so every method uses
     * whatever instance DBAdapter.getInstance returns at that moment.
     */
    private static DBAdapter db() {
        return DBAdapter.getInstance();
    }

    /**
     * True when the query gave at least one row, and a null cursor counts as no rows. The cursor
     * is closed in finally even when getCount throws, so callers can pass a fresh query straight
     * in and never close it themselves.
     */
    private static boolean hasRows(Cursor cursor) {
        try {
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Reads the named column of the first row. A null or empty cursor gives null, which callers
     * such as getChatSessionToken pass on as "no such row". The cursor is closed in every case.
     */
    private static String firstString(Cursor cursor, String column) {
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column)) : null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Reads column 0 of the first row as an int, for single-value queries such as a count. A null
     * or empty cursor gives 0.
     */
    private static int firstInt(Cursor cursor) {
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * A message id counts as stored when its lookup returns any row at all.
     */
    public static boolean messageAlreadyExist(long msgId) {
        return hasRows(db().isMessageIdExist(msgId));
    }

    public static boolean messageAlreadyExistCheckByTime(int csId, long time) {
        return hasRows(db().messageAlreadyExistCheckByTime(csId, time));
    }

    /**
     * Deletes the message and refreshes its session's last message and unread count.
     */
    public static boolean deleteMessage(long msgId) {
        // The session id is read before the delete, because the message row and its CSID column
        // are gone afterwards.
        String csId = firstString(db().getMessage(msgId), DBAdapter.MESSAGE_CSID);
        boolean deleted = db().deleteMessage(msgId);
        // When the message was not found, csId is null and no session is refreshed, but the delete
        // result is still returned. The CSID text is parsed as a long, so "42" becomes 42L.
        if (csId != null) {
            db().updatechatsessionAfterMessageDeletion(Long.parseLong(csId));
        }
        return deleted;
    }

    /**
     * Null when no session row has this id.
     */
    public static String getChatSessionToken(int csId) {
        return firstString(db().getChatSession(csId), DBAdapter.CHAT_SESSION_TOKEN);
    }

    public static String getChatSessionNN(int csId) {
        return firstString(db().getChatSession(csId), DBAdapter.CHAT_SESSION_NAME);
    }

    /**
     * Takes the first row of the session query. With no row the list is empty and the result is
     * null.
     */
    public static ChatSession getChatSession(int csId) {
        List<ChatSession> sessions = toChatSessions(db().getChatSession(csId));
        return sessions.isEmpty() ? null : sessions.get(0);
    }

    public static List<ChatSession> getModifiedChatSessionsOrderByTimeDesc() {
        return toChatSessions(db().getModifiedChatSessionsOrderByTimeDesc());
    }

    /**
     * Builds one ChatSession per row from the id, last message id, name, member id and token
     * columns, in that constructor order. The cursor is closed when the loop ends or a read
     * throws, and an empty cursor gives an empty list.
     */
    private static List<ChatSession> toChatSessions(Cursor cursor) {
        List<ChatSession> sessions = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                sessions.add(new ChatSession(cursor.getInt(cursor.getColumnIndex(DBAdapter.CHAT_SESSION_CSID)),
                        cursor.getLong(cursor.getColumnIndex(DBAdapter.CHAT_SESSION_LAST_MSG_ID)),
                        cursor.getString(cursor.getColumnIndex(DBAdapter.CHAT_SESSION_NAME)),
                        cursor.getString(cursor.getColumnIndex(DBAdapter.CHAT_SESSION_MEMBER_ID)),
                        cursor.getString(cursor.getColumnIndex(DBAdapter.CHAT_SESSION_TOKEN))));
            }
        } finally {
            cursor.close();
        }
        return sessions;
    }

    /**
     * A new session is stored empty; a known one only gets the member's picture token.
     */
    public static void insertOrUpdateChatSession(int csId, String memberId, String name, String csToken) {
        // The id goes to isChatSessionIdExist as text, so csId 7 is looked up as "7".
        if (hasRows(db().isChatSessionIdExist("" + csId))) {
            db().updateItokenFromCsidNUid(csId, memberId, csToken);
        } else {
            // The new row is stamped with the current time in milliseconds, also passed as text.
            db().insertChatSession(csId, 0, memberId, name, csToken, "", "" + TaskUtils.getCurrentSystemTime());
        }
    }

    /**
     * Only a first-row value of exactly 1 means hidden. No row, 0 or any other number gives false.
     */
    public static boolean isHideReceivedPhotos(int csId) {
        Cursor cursor = db().getChatSessionHideReceivedImageStatus("" + csId);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }

    public static List<Message> getMessagesByCsId(int csId) {
        List<Message> messages = new ArrayList<>();
        Cursor cursor = db().getMessagesByCsId(csId);
        try {
            while (cursor.moveToNext()) {
                // The content type is stored as its code and mapped back through
                // MESSAGE_CONTENT_TYPE.fromCode. Each row becomes one Message, in cursor order.
                messages.add(new Message(cursor.getLong(cursor.getColumnIndex(DBAdapter.MESSAGE_MSG_ID)),
                        cursor.getString(cursor.getColumnIndex(DBAdapter.MESSAGE_SENDER_ID)),
                        cursor.getInt(cursor.getColumnIndex(DBAdapter.MESSAGE_CSID)),
                        cursor.getString(cursor.getColumnIndex(DBAdapter.MESSAGE_CONTENT)),
                        cursor.getLong(cursor.getColumnIndex(DBAdapter.MESSAGE_TIME)),
                        Message.MESSAGE_CONTENT_TYPE.fromCode(cursor.getInt(cursor.getColumnIndex(DBAdapter.MESSAGE_CONTENT_TYPE))),
                        cursor.getString(cursor.getColumnIndex(DBAdapter.MESSAGE_KEYWORD)),
                        cursor.getString(cursor.getColumnIndex(DBAdapter.MESSAGE_LANGUAGE))));
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    /**
     * Stores a message as unread; a message id already stored is left as it is.
     */
    public static void insertMessage(Message message) {
        // The existence check runs first, so a message that arrives again keeps its stored row
        // unchanged instead of getting a second one.
        if (!messageAlreadyExist(message.getMsgId())) {
            db().insertMessage(message.getMsgId(), message.getUid(), message.getCsId(), message.getMessage(), "0", "4",
                    message.getTime(), message.getContentType().getCode(), message.getDrawKeyword(),
                    message.getDrawLanguage(), null, "0");
        }
    }

    /**
     * True when any friend profile row exists for this uid.
     */
    public static boolean isFriendProfileInserted(String uid) {
        return hasRows(db().getFriendProfile(uid));
    }

    /**
     * Null when no profile is stored for the uid.
     */
    public static String getFriendProfilePToken(String uid) {
        return firstString(db().getFriendProfile(uid), DBAdapter.FRIEND_PROFILE_PTOKEN);
    }

    public static String getFriendProfileNN(String uid) {
        return firstString(db().getFriendProfile(uid), DBAdapter.FRIEND_PROFILE_NN);
    }

    public static boolean insertFriendProfile(String uid, String nn, String pToken, String userJSON, long time) {
        return db().insertFriendProfile(uid, nn, pToken, userJSON, time);
    }

    public static boolean insertPushNotification(int csId, String uid, String nickName) {
        // Each push is stamped with the current system time in milliseconds.
        return db().insertPush(csId, uid, nickName, TaskUtils.getCurrentSystemTime());
    }

    public static int getNumberOfPushNotification() {
        // The count is read from the first column of the query, and no row gives 0.
        return firstInt(db().getTotalNumberOfPushNotification());
    }

    /**
     * How many different users the pending pushes come from.
     */
    public static int getNumberOfPushNotifier() {
        // Counts the returned rows instead of reading a value: one row per notifier, so three
        // senders give 3.
        Cursor cursor = db().getTotalNumberOfPushNotifier();
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public static boolean removePushNotification(int csId) {
        return db().deletePush(csId);
    }

    public static boolean removeAllPushNotification() {
        return db().deleteAllPush();
    }

    public static boolean isShoutIdExistInDB(long shoutId) {
        return hasRows(db().isShoutExist(shoutId));
    }

    /**
     * Returns null when no shout row matches. Integer flag columns become true only when they
     * equal 1, so 0 or any other stored value reads as false.
     */
    public static Shout getShoutDetailById(long shoutId) {
        Cursor c = db().getShoutDetailBy(shoutId);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            return new Shout(c.getLong(c.getColumnIndex(DBAdapter.SHOUT_ID)),
                    c.getString(c.getColumnIndex(DBAdapter.SHOUT_TEXT)),
                    c.getString(c.getColumnIndex(DBAdapter.SHOUT_IMAGE_URL)),
                    c.getInt(c.getColumnIndex(DBAdapter.SHOUT_APPROVAL_STATUS)),
                    c.getString(c.getColumnIndex(DBAdapter.SHOUT_POST_TIME)),
                    c.getString(c.getColumnIndex(DBAdapter.SHOUT_USER_ID)),
                    c.getInt(c.getColumnIndex(DBAdapter.SHOUT_LIKE_COUNT)),
                    c.getInt(c.getColumnIndex(DBAdapter.SHOUT_HUG_COUNT)),
                    c.getInt(c.getColumnIndex(DBAdapter.SHOUT_COMMENT_COUNT)),
                    c.getInt(c.getColumnIndex(DBAdapter.SHOUT_IS_LIKED)) == 1,
                    c.getInt(c.getColumnIndex(DBAdapter.SHOUT_IS_HUGGED)) == 1,
                    c.getInt(c.getColumnIndex(DBAdapter.SHOUT_ROW_UPDATE_NEEDED)) == 1,
                    c.getString(c.getColumnIndex(DBAdapter.SHOUT_USER_NN)),
                    c.getString(c.getColumnIndex(DBAdapter.SHOUT_USER_PPTOKEN)),
                    c.getInt(c.getColumnIndex(DBAdapter.SHOUT_TYPE)));
        } finally {
            c.close();
        }
    }

    public static boolean insertOrUpdateShout(Shout shout) {
        // Makes two trips to the database, an existence query and then an update or an insert, so
        // a known shout id is updated rather than inserted again.
        if (isShoutIdExistInDB(shout.getId())) {
            return db().updateShoutDetail(shout);
        }
        return db().insertShoutDetail(shout);
    }

    /**
     * A visitor already stored gets the new visit time.
     */
    public static boolean insertViewedUserProfile(String qrc, String pToken, String nn, String timestamp) {
        // The || stops after the update when it returns true. Only when the update returns false
        // does the insert run, and its result becomes the return value.
        return db().updateViewedUserProfile(qrc, pToken, nn, timestamp) || db().insertViewedUserProfile(qrc, pToken, nn, timestamp);
    }

    public static boolean insertPurchaseCoinInfo(int packageId, String orderId, String token, long time) {
        // The package id and time go to the adapter as text, so package 3 at time 1500 becomes "3"
        // and "1500".
        return db().insertPurchaseCoinInfo("" + packageId, orderId, token, "" + time);
    }

    /**
     * Reads every row of the coin purchase query into a list in cursor order. An empty table gives
     * an empty list.
     */
    public static List<PurchaseCoinInfo> getAllPurchaseCoinInfo() {
        List<PurchaseCoinInfo> infos = new ArrayList<>();
        Cursor c = db().getAllPurchaseCoinInfo();
        try {
            while (c.moveToNext()) {
                infos.add(new PurchaseCoinInfo(c.getInt(c.getColumnIndex(DBAdapter.PURCHASE_COIN_INFO_ID)),
                        c.getInt(c.getColumnIndex(DBAdapter.PURCHASE_COIN_INFO_PACKAGE_ID)),
                        c.getString(c.getColumnIndex(DBAdapter.PURCHASE_COIN_INFO_GOOGLE_ORDER_ID)),
                        c.getString(c.getColumnIndex(DBAdapter.PURCHASE_COIN_INFO_GOOGLE_TOKEN)),
                        c.getLong(c.getColumnIndex(DBAdapter.PURCHASE_COIN_INFO_TIME))));
            }
        } finally {
            c.close();
        }
        return infos;
    }

    public static boolean deletePurchaseCoinInfo(int id) {
        return db().deletePurchaseCoinInfo(id);
    }

    public static boolean insertPurchaseSubscriptionInfo(String packageId, String orderId, String token, long time, String result) {
        return db().insertPurchaseSubscriptionInfo(packageId, orderId, token, "" + time, result);
    }

    /**
     * Same pattern as the coin purchases, plus the stored result text for each subscription.
     */
    public static List<PurchaseSubscriptionInfo> getAllPurchaseSubscriptionInfo() {
        List<PurchaseSubscriptionInfo> infos = new ArrayList<>();
        Cursor c = db().getAllPurchaseSubscriptionInfo();
        try {
            while (c.moveToNext()) {
                infos.add(new PurchaseSubscriptionInfo(c.getInt(c.getColumnIndex(DBAdapter.PURCHASE_SUBSCRIPTION_INFO_ID)),
                        c.getString(c.getColumnIndex(DBAdapter.PURCHASE_SUBSCRIPTION_INFO_PACKAGE_ID)),
                        c.getString(c.getColumnIndex(DBAdapter.PURCHASE_SUBSCRIPTION_INFO_GOOGLE_ORDER_ID)),
                        c.getString(c.getColumnIndex(DBAdapter.PURCHASE_SUBSCRIPTION_INFO_GOOGLE_TOKEN)),
                        c.getLong(c.getColumnIndex(DBAdapter.PURCHASE_SUBSCRIPTION_INFO_TIME)),
                        c.getString(c.getColumnIndex(DBAdapter.PURCHASE_SUBSCRIPTION_INFO_RESULT))));
            }
        } finally {
            c.close();
        }
        return infos;
    }

    public static boolean deletePurchaseSubscriptionInfo(int id) {
        return db().deletePurchaseSubscriptionInfo(id);
    }

    /**
     * Collects the uid column of each blocked-user row in cursor order. Any duplicate rows stay
     * duplicates in the list.
     */
    public static List<String> getAllBlockedUsers() {
        List<String> uids = new ArrayList<>();
        Cursor c = db().getAllBlockUsers();
        try {
            while (c.moveToNext()) {
                uids.add(c.getString(c.getColumnIndex(DBAdapter.BLOCK_USER_UID)));
            }
        } finally {
            c.close();
        }
        return uids;
    }

    public static boolean deleteBlockUserByUid(String uid) {
        return db().deleteBlockUserByUid(uid);
    }

    /**
     * Gives the qr code column of each new-user row, which is the list
     * TaskUtils.sendMessageToAllNewUser sends to.
     */
    public static List<String> getAllNewRegUserQrCodes() {
        List<String> qrCodes = new ArrayList<>();
        Cursor c = db().getAllNewRegUser();
        try {
            while (c.moveToNext()) {
                qrCodes.add(c.getString(c.getColumnIndex(DBAdapter.NEW_REG_SEARCH_QRC)));
            }
        } finally {
            c.close();
        }
        return qrCodes;
    }

    /**
     * Deletes the messages older than three days and refreshes the sessions they were in.
     */
    public static void deleteMessageThatsOlderthenThreeDays(Context context) {
        // LoggedInUser is initialised from the context before the clean-up runs.
        LoggedInUser.getInstance().init(context);
        // The affected session ids are gathered before the delete, because once the old messages
        // are gone the query finds nothing. The LinkedHashSet drops repeated ids and keeps query
        // order, so each session is refreshed once.
        Set<Integer> csIds = new LinkedHashSet<>();
        Cursor c = db().getAllcsIdOlderThanThreeDays();
        // A null cursor leaves the set empty: messages are still deleted, but no session is
        // refreshed.
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    csIds.add(c.getInt(0));
                }
            } finally {
                c.close();
            }
        }
        deleteMessagesOlderThanDays(3, csIds);
    }

    /**
     * Deletes the messages older than seven days and refreshes every session.
     */
    public static void deleteMessageThatsOlderthenSevenDays() {
        // Takes the ids of every session the session query returns, before anything is deleted, so
        // each one is refreshed whether or not it lost a message.
        Set<Integer> csIds = new LinkedHashSet<>();
        for (ChatSession session : getModifiedChatSessionsOrderByTimeDesc()) {
            csIds.add(session.getId());
        }
        deleteMessagesOlderThanDays(7, csIds);
    }

    private static void deleteMessagesOlderThanDays(int days, Set<Integer> csIds) {
        // The cutoff is now minus the given number of calendar days in the default time zone. For
        // example, days 3 at 10:00 on the 10th gives 10:00 on the 7th, in milliseconds since the
        // epoch.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -days);
        // The delete takes only the cutoff, so it is not limited to the sessions in csIds. The set
        // only decides which sessions are refreshed.
        db().deleteMessagesOlderThan(calendar.getTimeInMillis());
        // Runs updatechatsessionAfterMessageDeletion once per listed id, after the delete, so the
        // refresh sees the remaining messages.
        for (int csId : csIds) {
            db().updatechatsessionAfterMessageDeletion(csId);
        }
    }
}

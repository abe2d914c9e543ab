/*
 * Turns a pushed JSON payload into local database updates, background fetches and system
 * notifications. handleMessage reads the bundle's "message" string, parses its "content" field as
 * a second, nested JSON object and sends that object's "type" code to one private handler. A
 * payload that cannot be parsed this way is shown as free text instead. Each handler parses the
 * same message again for its own keys and may adjust cached shout counters or start an async
 * retriever. It then sets up the PushNotificationHandler instance from getInstance with
 * initializeHandler before calling handlePushNotification. Every call ends with a "data_changed"
 * broadcast.
 */
package com.cylerex.ai_aiDating.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cylerex.ai_aiDating.common.asyncTask.NewGiftRetrieverAsyncTask;
import com.cylerex.ai_aiDating.common.asyncTask.NewMessageRetriverAsyncTask;
import com.cylerex.ai_aiDating.profile.shout.Shout;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.TaskUtils;
import com.cylerex.ai_aiDating.utils.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMProcessMessage {
    private String TAG = FCMProcessMessage.class.getName();
    /**
     * Used for every broadcast, preference lookup, sound and async task; the caller in this
     * package passes the application context.
     */
    private Context context;

    public FCMProcessMessage(Context context) {
        this.context = context;
    }

    /**
     * Expects the bundle's "message" key to hold the raw push body, where content is a JSON string
     * that is parsed again; an empty bundle skips the type dispatch but still sends the broadcast
     * at the end.
     */
    protected void handleMessage(Bundle data) {

        if (!data.isEmpty()) {
            String message = data.getString("message");
            String type = "";
            boolean gotException = false;
            try {
                // Get message type
                JSONObject mainObject = new JSONObject(message);
                JSONObject contentObject = new JSONObject(mainObject.getString("content"));
                type = contentObject.getString("type");

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure lands here: bad JSON, no content key, content that is not an object,
                // or no type key; each of these falls through to free-format display.
                gotException = true;
            }
            if (gotException) {
                // Wrong formatted message: Don't process, just forward it to user.
                try {
                    // Get message content
                    JSONObject mainObject = new JSONObject(message);
                    // Only the outer parse must succeed now, so a plain content value such as a
                    // sentence is shown as it is; if this also fails, nothing is shown.
                    String notificationMessage = mainObject.getString("content");

                    freeFormatNotification(data, notificationMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // Codes are compared as strings, so "01" matches no branch; a code with no branch,
                // such as "3", gets no notification, but the broadcast below still fires.
                if (TaskUtils.isNotEmpty(type) && type.equals("1")) {
                    //Its chat msg
                    chatMessageNotification(data, type);
                } else if (TaskUtils.isNotEmpty(type) && type.equals("2")) {
                    giftMessageNotification(data, type);
                } else if (TaskUtils.isNotEmpty(type) && type.equals("10") || TaskUtils.isNotEmpty(type) && type.equals("11")) {
                    // Picture Approval/ Rejection message.
                    pictureApprovalNotification(data, type);
                } else if (TaskUtils.isNotEmpty(type) && type.equals("4")) {
                    //Its shout liked notification
                    shoutLikedNotification(data, type);
                } else if (TaskUtils.isNotEmpty(type) && type.equals("5")) {
                    //Its shout hugged notification
                    shoutHuggedNotification(data, type);
                } else if (TaskUtils.isNotEmpty(type) && type.equals("7")) {
                    //Its shout comment
                    shoutCommentNotification(data, type);
                } else if (TaskUtils.isNotEmpty(type) && type.equals("6")) {
                    //Its shout comment
                    shoutCommentedOnShoutNotification(data, type);
                } else if (TaskUtils.isNotEmpty(type) && type.equals("8")) {

                    //Its shout comment Liked notification
                    shoutCommentLikedNotification(data, type);
                } else if (TaskUtils.isNotEmpty(type) && type.equals("9")) {

                    //Its shout comment hugged notification
                    shoutCommentHuggedNotification(data, type);
                } else if (TaskUtils.isNotEmpty(type) && type.equals("17")) {
                    viewedProfileNotification(data, type);
                }
            }
        }

        // call a intent "data_changed" with message "chat session message updated" to update chat sessions.
        Intent di = new Intent("data_changed");
        // The extra's key, spelling included, must match what listeners read; the broadcast goes
        // out on every call, including empty or unparsable messages.
        di.putExtra("chat session message udpated", true);
        context.sendBroadcast(di);
    }

    /**
     * Keys are read in the order nn, mid, type, csid, uids, so a JSONException at any of them
     * leaves uids empty, and an empty uids skips everything below.
     */
    private void chatMessageNotification(Bundle data, String type) {
        // process message
        String message = data.getString("message");
        String mid = "";
        String nickName = "";
        String messageType = "";
        int csId = -1;
        String uids = "";
        try {
            // process message
            JSONObject mainObject = new JSONObject(message);
            JSONObject contentObject = new JSONObject(mainObject.getString("content"));
            nickName = contentObject.getString("nn");
            mid = contentObject.getString("mid");
            messageType = contentObject.getString("type");

            // csid must be a numeric string; a NumberFormatException is not caught here and leaves
            // the method.
            csId = Integer.parseInt(contentObject.getString("csid"));
            uids = contentObject.getString("uids");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TaskUtils.isNotEmpty(uids)) {
            // mid must be a decimal long; with a positive csid the retriever gets one less, e.g.
            // mid 500 and csid 3 start retrieval at 499, while csid 0 or -1 skips retrieval but
            // still notifies.
            long val = Long.parseLong(mid);
            if (csId > 0) {
                val = val - 1;
                startNewMessageRetrievingService(val);
            }
            PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
            // type and messageType both come from the content's type key, so both are "1" here;
            // uids takes the slot that the gift path fills with the QR code.
            pushNotificationHandler.initializeHandler(data, uids, csId, nickName, type, messageType);

            // Logs the id after any decrement, i.e. the value handed to the retriever when csid is
            // positive.
            Log.d(TAG, "VAL IS: " + val);

            pushNotificationHandler.handlePushNotification(context);

            //play message sound
            if (UserPreferences.isMsgSoundOn(context)) {
                pushNotificationHandler.receiveMsgSound(context);
            } else {
                pushNotificationHandler.receiveMsgSoundNotification(context);
            }
        }
    }

    /**
     * csid and gid are read with getInt, which accepts a number or a numeric string, unlike the
     * chat path's parseInt on a string.
     */
    private void giftMessageNotification(Bundle data, String type) {
        // process message
        String message = data.getString("message");
        String mid = "";
        String nickName = "";
        String messageType = "";
        String dateTime = "";
        int csId = -1;
        int gId = -1;
        String qrCode = "";
        try {
            // process message
            JSONObject mainObject = new JSONObject(message);
            JSONObject contentObject = new JSONObject(mainObject.getString("content"));
            nickName = contentObject.getString("nn");
            mid = contentObject.getString("mid");
            messageType = contentObject.getString("type");

            csId = contentObject.getInt("csid");
            qrCode = contentObject.getString("qrc");
            dateTime = contentObject.getString("datetime");
            gId = contentObject.getInt("gid");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSONException before qrc leaves it empty, so nothing happens; a failure at datetime or
        // gid still proceeds with "" or -1. A qrc equal to the user's own QR code is skipped.
        if (TaskUtils.isNotEmpty(qrCode) && !TaskUtils.isEqual(qrCode, UserPreferences.getQrCode(context))) {
            // Unlike the chat path, the unchanged mid goes to the gift retriever; a csid of 0 or
            // less skips retrieval, but the notification still shows.
            long val = Long.parseLong(mid);
            if (csId > 0) {
                startNewGIftRetriverService(qrCode, val, dateTime, csId, gId);
            }

            PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
            pushNotificationHandler.initializeHandler(data, qrCode, csId, nickName, type, messageType);
            pushNotificationHandler.handlePushNotification(context);
        }

    }

    /**
     * Reached only for types 10 and 11; nothing is parsed, and the bundle and type go straight to
     * the handler.
     */
    private void pictureApprovalNotification(Bundle data, String type) {
        PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
        pushNotificationHandler.initializeHandler(data, type);
        pushNotificationHandler.handlePushNotification(context);
    }

    private void freeFormatNotification(Bundle data, String message) {
        PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
        // The code "12" marks free text; message is the raw content string, not parsed JSON.
        pushNotificationHandler.initializeHandler(data, message, "12");
        pushNotificationHandler.handlePushNotification(context);
    }

    /**
     * The whole body sits in one Exception catch, so a missing key, a non-numeric shoutid or a
     * failing user lookup ends the method without a notification.
     */
    private void shoutLikedNotification(Bundle data, final String type) {
        try {
            String message = data.getString("message");
            final JSONObject mainObject = new JSONObject(message);
            JSONObject contentObject = new JSONObject(mainObject.getString("content"));
            final String nickName = contentObject.getString("nn");
            final long shoutId = Long.parseLong(contentObject.getString("shoutid"));
            // The cached like count rises before the self check, so the user's own likes raise it
            // too; shouts missing from the local database are only notified.
            if (DBRequestHandler.isShoutIdExistInDB(shoutId)) {
                Shout shout = DBRequestHandler.getShoutDetailById(shoutId);
                shout.setLikeCount(shout.getLikeCount() + 1);
                DBRequestHandler.insertOrUpdateShout(shout);
            }
            // Nicknames decide whether the push came from the user; equal nicknames suppress the
            // notification.
            if (!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())) {
                PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
                pushNotificationHandler.initializeHandler(data, nickName, shoutId, 0, type);
                pushNotificationHandler.handlePushNotification(context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only JSONException is caught; if parsing stops early, nickName "" and shoutId -1 still reach
     * the self check below.
     */
    private void shoutHuggedNotification(Bundle data, String type) {
        String message = data.getString("message");
        String nickName = "";
        long shoutId = -1;
        try {
            // process message
            JSONObject mainObject = new JSONObject(message);
            JSONObject contentObject = new JSONObject(mainObject.getString("content"));
            nickName = contentObject.getString("nn");
            shoutId = Long.parseLong(contentObject.getString("shoutid"));
            if (DBRequestHandler.isShoutIdExistInDB(shoutId)) {
                Shout shout = DBRequestHandler.getShoutDetailById(shoutId);
                // As with likes, the hug count rises even when the hug came from the user.
                shout.setHugCount(shout.getHugCount() + 1);
                DBRequestHandler.insertOrUpdateShout(shout);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())) {
            PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
            pushNotificationHandler.initializeHandler(data, nickName, shoutId, 0, type);
            pushNotificationHandler.handlePushNotification(context);
        }
    }

    private void shoutCommentNotification(Bundle data, String type) {
        String message = data.getString("message");
        String nickName = "";
        long shoutId = -1;
        try {
            // process message
            JSONObject mainObject = new JSONObject(message);
            JSONObject contentObject = new JSONObject(mainObject.getString("content"));
            nickName = contentObject.getString("nn");
            shoutId = Long.parseLong(contentObject.getString("shoutid"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Here the comment count rises only inside the self check, so the user's own comments
        // leave it unchanged.
        if (!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())) {

            if (DBRequestHandler.isShoutIdExistInDB(shoutId)) {
                Shout shout = DBRequestHandler.getShoutDetailById(shoutId);
                shout.setCommentCount(shout.getCommentCount() + 1);
                DBRequestHandler.insertOrUpdateShout(shout);
            }

            PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
            pushNotificationHandler.initializeHandler(data, nickName, shoutId, 0, type);
            pushNotificationHandler.handlePushNotification(context);
        }

    }

    /**
     * A push whose othernn equals the user's nickname is ignored entirely; ownernn only decides
     * whether the cached count changes.
     */
    private void shoutCommentedOnShoutNotification(Bundle data, String type) {
        String message = data.getString("message");
        String owner = "";
        String other = "";
        long shoutId = -1;
        try {
            // process message
            JSONObject mainObject = new JSONObject(message);
            JSONObject contentObject = new JSONObject(mainObject.getString("content"));
            other = contentObject.getString("othernn");
            owner = contentObject.getString("ownernn");
            shoutId = Long.parseLong(contentObject.getString("shoutid"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TaskUtils.isEqual(other, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())) {

            // The count rises only when the user is not the owner either: if the user owns the
            // shout, it is notified with no count change; if the user is a third party, both
            // happen.
            if (!TaskUtils.isEqual(owner, UserPreferences.LoggedInUserInfo.getUser(context).getNickName()) && DBRequestHandler.isShoutIdExistInDB(shoutId)) {
                Shout shout = DBRequestHandler.getShoutDetailById(shoutId);
                shout.setCommentCount(shout.getCommentCount() + 1);
                DBRequestHandler.insertOrUpdateShout(shout);
            }

            PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
            pushNotificationHandler.initializeHandler(data, other, owner, shoutId, 0, type);
            pushNotificationHandler.handlePushNotification(context);
        }
    }

    /**
     * Comment like and hug pushes change no cached counts; they only notify when nn differs from
     * the user's nickname.
     */
    private void shoutCommentLikedNotification(Bundle data, String type) {
        String message = data.getString("message");
        String nickName = "";
        long shoutId = -1;
        try {
            // process message
            JSONObject mainObject = new JSONObject(message);
            JSONObject contentObject = new JSONObject(mainObject.getString("content"));
            nickName = contentObject.getString("nn");
            shoutId = Long.parseLong(contentObject.getString("shoutid"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())) {
            PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
            pushNotificationHandler.initializeHandler(data, nickName, shoutId, 0, type);
            pushNotificationHandler.handlePushNotification(context);
        }
    }

    private void shoutCommentHuggedNotification(Bundle data, String type) {
        String message = data.getString("message");
        String nickName = "";
        long shoutId = -1;
        try {
            // process message
            JSONObject mainObject = new JSONObject(message);
            JSONObject contentObject = new JSONObject(mainObject.getString("content"));
            nickName = contentObject.getString("nn");
            shoutId = Long.parseLong(contentObject.getString("shoutid"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())) {
            PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
            pushNotificationHandler.initializeHandler(data, nickName, shoutId, 0, type);
            pushNotificationHandler.handlePushNotification(context);
        }
    }

    /**
     * The visit is stored with the current system time only if nn, qrc and pToken all parse, and
     * it is stored even when nn matches the user's nickname.
     */
    private void viewedProfileNotification(Bundle data, String type) {
        String message = data.getString("message");
        String nickName = "";
        String qrCode = "";
        String profileToken = "";
        try {
            // process message
            JSONObject mainObject = new JSONObject(message);
            JSONObject contentObject = new JSONObject(mainObject.getString("content"));
            nickName = contentObject.getString("nn");
            qrCode = contentObject.getString("qrc");
            profileToken = contentObject.getString("pToken");

            // add/ insert/ update new profile visit received via notification in viewedUserDb.
            DBRequestHandler.insertViewedUserProfile(qrCode, profileToken, nickName, Long.toString(TaskUtils.getCurrentSystemTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TaskUtils.isEqual(nickName, UserPreferences.LoggedInUserInfo.getUser(context).getNickName())) {
            PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
            pushNotificationHandler.initializeHandler(data, nickName, qrCode, profileToken, type);
            pushNotificationHandler.handlePushNotification(context);
        }
    }

    /**
     * A new task is built on each call because an AsyncTask instance can be executed only once.
     */
    private void startNewMessageRetrievingService(long messageId) {
        NewMessageRetriverAsyncTask newMessageRetriverAsyncTask = new NewMessageRetriverAsyncTask(context, messageId);
        newMessageRetriverAsyncTask.execute();
    }

    private void startNewGIftRetriverService(String qrCode, long messageId, String dataTime, int csId, int gId) {
        NewGiftRetrieverAsyncTask newGiftRetrieverAsyncTask = new NewGiftRetrieverAsyncTask(context, qrCode, messageId, dataTime, csId, gId);
        newGiftRetrieverAsyncTask.execute();
    }
}

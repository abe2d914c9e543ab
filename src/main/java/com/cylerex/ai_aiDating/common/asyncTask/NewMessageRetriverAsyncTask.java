/*
 * Pulls new messages from the server in the background and stores them locally. doInBackground
 * needs a stored token, asks for the messages after fromMessageId, and writes every session in the
 * reply before every message. It returns true only when all of them were read. onPostExecute then
 * sends the system-wide "data_changed" broadcast and a local update broadcast so that open screens
 * reload.
 */
package com.cylerex.ai_aiDating.common.asyncTask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylerex.ai_aiDating.chat.content.Message;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.UserPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the messages newer than fromMessageId from the server, stores their chat sessions and
 * the messages, and tells the open screens.
 */
public class NewMessageRetriverAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "NewMessageRetriver";
    private Context context;
    private long fromMessageId;

    public NewMessageRetriverAsyncTask(Context context, long fromMessageId) {
        this.context = context;
        this.fromMessageId = fromMessageId;
    }

    /**
     * True when the server answered and what it sent is stored. Sessions go in before their
     * messages, so the message triggers find the session row.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        // Without a token no request is made and nothing is broadcast.
        if (!UserPreferences.isTokenSet(context)) return false;
        JSONObject response = ServerRequestHandler.getNewMessages(UserPreferences.getToken(context), fromMessageId);
        // A missing reply or a result other than 1 means nothing is stored.
        if (response == null || response.optInt("result") != 1) return false;
        try {
            // Both arrays are required keys. A reply lacking "messages" throws after its sessions
            // were already written, and those rows stay stored while the task returns false.
            JSONArray sessions = response.getJSONArray("sessions");
            for (int i = 0; i < sessions.length(); i++) {
                JSONObject session = sessions.getJSONObject(i);
                DBRequestHandler.insertOrUpdateChatSession(session.getInt("csid"), session.getString("memberId"),
                        session.optString("nn"), session.optString("csToken"));
            }
            JSONArray messages = response.getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                // Fields read with get are required, and one absent field aborts the rest of the
                // batch. contentType, keyword and language fall back to optInt's 0 and optString's
                // empty string.
                DBRequestHandler.insertMessage(new Message(message.getLong("mid"), message.getString("uid"),
                        message.getInt("csid"), message.getString("content"), message.getLong("time"),
                        Message.MESSAGE_CONTENT_TYPE.fromCode(message.optInt("contentType")),
                        message.optString("keyword"), message.optString("language")));
            }
        } catch (JSONException e) {
            Log.w(TAG, "unreadable reply: " + e);
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean stored) {
        super.onPostExecute(stored);
        if (stored) {
            // The system-wide broadcast reaches receivers such as ChattingFragment's, and the
            // local one goes only to receivers registered with LocalBroadcastManager in this
            // process.
            context.sendBroadcast(new Intent("data_changed"));
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent("com.cylerex.ai_aiDating.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI"));
        }
    }
}

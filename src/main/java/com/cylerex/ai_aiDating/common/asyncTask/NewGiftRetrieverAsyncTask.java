package com.cylerex.ai_aiDating.common.asyncTask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.cylerex.ai_aiDating.chat.content.Message;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.TaskUtils;
import com.cylerex.ai_aiDating.utils.UserPreferences;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stores a gift pushed to the user as a gift message (content = gift id) in its chat session.
 * A session not stored yet is first made from the sender's details on the server.
 */
public class NewGiftRetrieverAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private String qrCode;
    private long msgId;
    private String dateTime;
    private int csId;
    private int gId;

    public NewGiftRetrieverAsyncTask(Context context, String qrCode, long msgId, String dateTime, int csId, int gId) {
        this.context = context;
        this.qrCode = qrCode;
        this.msgId = msgId;
        this.dateTime = dateTime;
        this.csId = csId;
        this.gId = gId;
    }

    /**
     * True when the gift was stored. Nothing is stored for a message id already stored, or for
     * an unknown session whose sender the server does not give.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        if (DBRequestHandler.messageAlreadyExist(msgId)) return false;
        if (DBRequestHandler.getChatSession(csId) == null) {
            JSONObject sender = ServerRequestHandler.getUserInfo(UserPreferences.getToken(context), qrCode);
            if (sender == null || sender.optInt("result") != 1) return false;
            DBRequestHandler.insertOrUpdateChatSession(csId, qrCode, sender.optString("nn"), sender.optString("pToken"));
        }
        DBRequestHandler.insertMessage(new Message(msgId, qrCode, csId, String.valueOf(gId), getGiftTime(),
                Message.MESSAGE_CONTENT_TYPE.GIFT, "", ""));
        return true;
    }

    @Override
    protected void onPostExecute(Boolean stored) {
        super.onPostExecute(stored);
        if (stored) {
            context.sendBroadcast(new Intent("data_changed"));
        }
    }

    /**
     * The push gives the time in milliseconds or as "yyyy-MM-dd HH:mm:ss" in UTC (the server's
     * date format); anything else counts as now.
     */
    private long getGiftTime() {
        try {
            return Long.parseLong(dateTime);
        } catch (NumberFormatException notMillis) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.parse(dateTime).getTime();
            } catch (ParseException | NullPointerException unreadable) {
                return TaskUtils.getCurrentSystemTime();
            }
        }
    }
}

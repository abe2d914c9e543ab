package com.cylerex.ai_aiDating.fcm;

import android.content.Intent;
import android.os.Bundle;

import com.cylerex.ai_aiDating.utils.FcsAnalyticsTracker;
import com.cylerex.ai_aiDating.utils.TaskUtils;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives push tokens and data messages. Parsing and routing of each message is handed to
 * FCMProcessMessage.
 */
public class FCMMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        // Store the new push token and mark it as not yet registered with the server.
        super.onNewToken(s);

        UserPreferences.saveGcmRegistrationId(this.getApplicationContext(), s);
        UserPreferences.setIsGcmRegisteredToFcServer(this.getApplicationContext(), false);

        Intent intent = new Intent("gcmRegistered");
        intent.putExtra("gcmRegistrationId", s);
        this.getApplicationContext().sendBroadcast(intent);
        FcsAnalyticsTracker.reportEventAnalytics("GCM ID RECEIVED " + s, "GCM registration flow");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            // The message is the data map's body value, e.g. {"content":"x"}; other keys are not
            // part of it.
            String data = message.getData().get("body");
            if (TaskUtils.isNotEmpty(data)) {
                Bundle bundle = new Bundle();
                bundle.putString("message", data);
                FCMProcessMessage fcmProcessMessage = new FCMProcessMessage(getApplicationContext());
                fcmProcessMessage.handleMessage(bundle);
            }
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
    }
}

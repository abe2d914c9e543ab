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
            // The data map's toString has the form {body=...}. The wrapper is stripped so only the
            // body value remains, e.g. {body={"content":"x"}} becomes {"content":"x"}. This
            // assumes body is the only key.
            String data = message.getData().toString();
            if (TaskUtils.isNotEmpty(data)) {
                data = data.replace("{body=", "");
                data = data.substring(0, data.length() - 1);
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

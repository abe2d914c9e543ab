/*
 * Reacts to any broadcast delivered to it by calling DBRequestHandler.removeAllPushNotification,
 * without reading the intent's action or extras.
 */
package com.cylerex.ai_aiDating.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylerex.ai_aiDating.utils.DBRequestHandler;

public class NotificationClearedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DBRequestHandler.removeAllPushNotification();
    }

}

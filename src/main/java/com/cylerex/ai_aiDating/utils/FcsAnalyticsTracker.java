package com.cylerex.ai_aiDating.utils;

import com.cylerex.ai_aiDating.FcsApplication;
import com.google.android.gms.analytics.HitBuilders;

/**
 * Sends events and screen views through the application's tracker, once the app has made it.
 */
public class FcsAnalyticsTracker {

    public static void reportEventAnalytics(String action, String category) {
        if (FcsApplication.fcsTracker != null) {
            FcsApplication.fcsTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
        }
    }

    public static void reportScreen(String name) {
        if (FcsApplication.fcsTracker != null) {
            FcsApplication.fcsTracker.setScreenName(name);
            FcsApplication.fcsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}

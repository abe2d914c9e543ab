/*
 * Stand-in for com.google.android.gms.analytics.Tracker of Google Analytics for Android
 * (play-services-analytics, whose jar is empty where it is served). Not the library: it sends
 * nothing anywhere and keeps every hit it is given, readable through getSentHits().
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    /**
     * Hit key of the screen name, as the library names it.
     */
    public static final String SCREEN_NAME = "&cd";

    private final List<Map<String, String>> sentHits = new ArrayList<>();
    private String screenName;
    private boolean advertisingIdCollection;

    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    /**
     * The screen name that goes with every later hit.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null && !hit.containsKey(SCREEN_NAME)) {
            hit.put(SCREEN_NAME, screenName);
        }
        sentHits.add(hit);
    }

    /**
     * Every hit sent so far, oldest first.
     */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sentHits);
    }
}

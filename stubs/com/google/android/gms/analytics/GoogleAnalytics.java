/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics of Google Analytics for Android
 * (play-services-analytics, whose jar is empty where it is served). Not the library: it sends
 * nothing anywhere; its trackers keep what they are given (Tracker.getSentHits()).
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private int localDispatchPeriod;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Kept only; nothing is dispatched.
     */
    public void setLocalDispatchPeriod(int seconds) {
        localDispatchPeriod = seconds;
    }

    /**
     * A new tracker; the configuration resource is not read.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}

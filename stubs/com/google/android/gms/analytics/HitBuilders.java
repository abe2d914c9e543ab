/*
 * Stand-in for com.google.android.gms.analytics.HitBuilders of Google Analytics for Android
 * (play-services-analytics, whose jar is empty where it is served). Not the library: builders of
 * the hit maps that the Tracker stand-in keeps, with the library's hit keys.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static final String HIT_TYPE = "&t";
    public static final String EVENT_CATEGORY = "&ec";
    public static final String EVENT_ACTION = "&ea";

    public static class EventBuilder {

        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder() {
            hit.put(HIT_TYPE, "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put(EVENT_CATEGORY, category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put(EVENT_ACTION, action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put(HIT_TYPE, "screenview");
            return hit;
        }
    }
}

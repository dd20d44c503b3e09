package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer attribution SDK (its service can't be had here). It keeps each event
 * it is asked to track, in order, and logs it, so a run can read what the game sent.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private final List<String> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d("AppsFlyer", "trackEvent " + eventName + " " + eventValues);
        events.add(eventName + " " + eventValues);
    }

    /** The events tracked so far, each as "name {values}". */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }
}

package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Facebook SDK's app events logger: it records each event logged (name, value to
 * sum, parameters), in order, and writes it to the log; nothing is sent.
 */
public class AppEventsLogger {
    /** One event as logged. */
    public static final class Event {
        public final String name;
        public final Double valueToSum;
        public final Map<String, Object> parameters = new TreeMap<>();

        Event(String name, Double valueToSum, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            if (parameters != null) {
                for (String key : parameters.keySet()) {
                    this.parameters.put(key, parameters.get(key));
                }
            }
        }

        @Override
        public String toString() {
            return name + " " + valueToSum + " " + parameters;
        }
    }

    private static final List<Event> events = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * events and clear exist only in this stub; the SDK gives no way to read logged events back,
     * and all loggers here share one list.
     */
    public static synchronized List<Event> events() {
        return new ArrayList<>(events);
    }

    public static synchronized void clear() {
        events.clear();
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(new Event(eventName, null, parameters));
    }

    public void logEvent(String eventName, double valueToSum) {
        record(new Event(eventName, valueToSum, null));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record(new Event(eventName, valueToSum, parameters));
    }

    private static synchronized void record(Event event) {
        events.add(event);
        Log.v("AppEventsLogger", "event " + event);
    }
}

/*
 * Dispatches named notifications to the observers registered under that name, keeping one observer
 * list per name in a map on a lazily created shared instance. Posting calls each listed observer
 * synchronously on the caller's thread, in registration order.
 */
package com.syvitia.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class IGGNotificationCenter {
    private static final String TAG = "IGGNotificationCenter";
    private static IGGNotificationCenter instance;
    private HashMap<String, ArrayList<NotificationObserver>> observers = new HashMap<String, ArrayList<NotificationObserver>>();

    public interface NotificationObserver  {
        void onNotification(IGGNotification notification);
    }

    public static IGGNotificationCenter sharedInstance() {
        if(null == instance) {
            instance = new IGGNotificationCenter();
        }
        return instance;
    }

    public void addObserver(String notificationName , NotificationObserver observer) {
        Log.i(TAG, "addObserver notificationName:" + notificationName);
        if(!observers.containsKey(notificationName)) {
            observers.put(notificationName, new ArrayList<NotificationObserver>());
        }
        // contains uses equals, so adding the same observer twice for a name keeps a single entry
        // and it is notified once.
        if(!observers.get(notificationName).contains(observer)) {
            observers.get(notificationName).add(observer);
        }
    }

    public void removeObserver(String notificationName , NotificationObserver observer) {
        if(observers.containsKey(notificationName) && observers.get(notificationName).contains(observer)) {
            // The name's list stays in the map even when this removal empties it; clearObservers
            // drops the whole entry.
            observers.get(notificationName).remove(observer);
        }
    }

    public void clearObservers(String notificationName) {
        if(observers.containsKey(notificationName)) {
            observers.remove(notificationName);
        }
    }

    public void postNotification(IGGNotification notification) {
        String notificationName = notification.getName();
        Log.i(TAG, "containsKey:" + notificationName);
        // A name with no registrations is ignored; for example, FIRST_LOGIN posted before any
        // addObserver call reaches no one.
        if(observers.containsKey(notificationName)) {
            Log.i(TAG, "containsKey:" + notificationName);
            for(NotificationObserver observer : observers.get(notification.getName())) {
                observer.onNotification(notification);
            }
        }
    }
}

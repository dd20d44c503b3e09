/*
 * Keeps app-level timestamps in the "app_profile" local storage and turns their first appearance
 * into notifications. initialize() records the creation time only when none is stored, setting
 * initializedJustNow and posting FIRST_START_UP in that case. updateLastLoginTime() stores the
 * current time and posts FIRST_LOGIN only when the login key is new. Both timestamps are written
 * and parsed with the same "yyyy-MM-dd HH:mm:ss" pattern in Locale.US, so digits stay ASCII
 * whatever the device locale.
 */
package com.syvitia.sdk;

import android.util.Log;

import com.syvitia.util.LocalStorage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IGGAppProfile {
    private static final String TAG = "IGGAppProfile";
    private static IGGAppProfile instance;
    private LocalStorage storage;
    private boolean initializedJustNow;

    public IGGAppProfile() {
        // Takes the Application from IGGSDK's shared instance at construction time.
        storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(), "app_profile");
    }

    /**
     * Callback pair for setFieldWithEvents: for each write exactly one of the two methods runs,
     * chosen by whether the key already existed.
     */
    private interface ProfileListener {
        void onFieldCreated(String newValue);
        void onFieldChanged(String oldValue, String newValue);
    }

    public static IGGAppProfile sharedInstance() {
        if(null == instance) {
            instance = new IGGAppProfile();
        }
        return instance;
    }

    public void initialize() {
        recordFirstStart();
        Log.i(TAG, "Finish initializing");
    }

    public Date getLastLoginTime() {
        Date time = null;
        try {
            // Stored text that does not match the pattern makes parse throw; the exception is
            // printed and null is returned.
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(storage.readString("last_logined_time"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public Date getCreateAtTime(){
        Date time = null;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(storage.readString("created_at"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    // Stores the current time as the last login time; posts FIRST_LOGIN when no login time was stored before
    public void updateLastLoginTime() {
        Log.i(TAG, "The last start time is updated");

        setFieldWithEvents("last_logined_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), new ProfileListener() {
            @Override
            public void onFieldCreated(String newValue) {
                IGGNotificationCenter.sharedInstance().postNotification(new IGGNotification("FIRST_LOGIN", IGGAppProfile.this));
            }

            @Override
            public void onFieldChanged(String oldValue, String newValue) {

            }
        });
    }

    /**
     * Whether the creation time was first recorded by this run's initialize().
     */
    public boolean isInitializedJustNow() {
        // Stays false until initialize() has run, and on every later process start, because
        // created_at already exists then.
        return initializedJustNow;
    }

    private void recordFirstStart() {
        if(storage.keyExists("created_at")) {
            initializedJustNow = false;
        } else {
            String createAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            storage.writeString("created_at", createAt);
            initializedJustNow = true;
            // Posted after the write, so observers calling getCreateAtTime() already see the new
            // value.
            IGGNotificationCenter.sharedInstance().postNotification(new IGGNotification("FIRST_START_UP", this));
        }
    }

    /**
     * The old value is read before the overwrite so onFieldChanged gets both; writing the same
     * value again still counts as a change, not a creation.
     */
    public void setFieldWithEvents(String key, String newValue, ProfileListener listener) {
        if(storage.keyExists(key)) {
            String oldValue = storage.readString(key);
            storage.writeString(key, newValue);
            listener.onFieldChanged(oldValue, newValue);
        } else {
            storage.writeString(key, newValue);
            listener.onFieldCreated(newValue);
        }
    }
}

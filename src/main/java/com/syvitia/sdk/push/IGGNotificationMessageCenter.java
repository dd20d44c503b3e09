package com.syvitia.sdk.push;

import android.app.Application;
import android.content.Context;

import com.syvitia.util.LocalStorage;

/**
 * Where push messages go once received, with its configuration (whether the game shows them
 * itself).
 */
public class IGGNotificationMessageCenter {
    private static IGGNotificationMessageCenter instance;

    private final Config config = new Config();

    public static synchronized IGGNotificationMessageCenter sharedInstance() {
        if (instance == null) {
            instance = new IGGNotificationMessageCenter();
        }
        return instance;
    }

    public void init(Application application) {
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Settings kept in the "IGGNotificationMessageCenter" storage.
     */
    public static class Config {
        private static final String CUSTOM_HANDLE = "custom_handle";

        /**
         * True: the game handles push messages itself, and the SDK posts no notification.
         */
        public void setCustomHandle(Context context, boolean customHandle) {
            new LocalStorage(context, "IGGNotificationMessageCenter").writeBoolean(CUSTOM_HANDLE, customHandle);
        }

        public boolean isCustomHandle(Context context) {
            return new LocalStorage(context, "IGGNotificationMessageCenter").readBoolean(CUSTOM_HANDLE);
        }
    }
}

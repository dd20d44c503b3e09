package com.syvitia.sdk.account;

import android.text.TextUtils;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.util.LocalStorage;

/**
 * The signed-in account: its IGG id and access key, kept in the "IGGSession" storage so a later
 * start restores it. A session is valid while both are present.
 */
public class IGGSession {
    private static final String STORAGE_NAME = "IGGSession";

    public static IGGSession currentSession;

    private LocalStorage storage;
    private String iggId;
    private String accesskey;

    private IGGSession(LocalStorage storage) {
        this.storage = storage;
        iggId = storage.readString("iggid");
        accesskey = storage.readString("access_key");
    }

    /**
     * Reads the stored session (empty when none was stored) and makes it the current one.
     */
    public static IGGSession restoreAsCurrent() {
        currentSession = new IGGSession(new LocalStorage(IGGSDK.sharedInstance().getApplication(), STORAGE_NAME));
        return currentSession;
    }

    public String getIGGId() {
        return iggId;
    }

    public void setAccesskey(String accesskey) {
        this.accesskey = accesskey;
        storage.writeString("access_key", accesskey);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(iggId) && !TextUtils.isEmpty(accesskey);
    }
}

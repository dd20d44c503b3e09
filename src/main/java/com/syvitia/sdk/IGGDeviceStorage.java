/*
 * Persists device identifiers (device UID, an increased device UID, UUID, ADID, UIID) and an
 * emulator flag in the local storage named by storageName. Setters are synchronized on the
 * instance. Most setters turn null into an empty string before writing, while
 * setIncreasedDeviceUID skips null.
 */
package com.syvitia.sdk;

import android.content.Context;
import android.util.Log;

import com.syvitia.util.LocalStorage;

public class IGGDeviceStorage {
    private LocalStorage storage;
    public final static String storageName = "IGGSDK_deviceUID_file";

    public IGGDeviceStorage(Context context) {
        // A null context is only logged; construction goes on and still passes it to LocalStorage.
        if (context == null) {
            Log.e("IGGDeviceStorage", "context： null");
        }
        storage = new LocalStorage(context, storageName);
    }

    public String currentDeviceUID() {
        Log.i("IGGDeviceStorage", "Read current storage DeviceUID： " + storage.readString("deviceUID"));
        return storage.readString("deviceUID");
    }

    public synchronized void setDeviceUID(String deviceUID) {
        if (deviceUID == null) {
            deviceUID = "";
        }

        Log.i("IGGDeviceStorage", "Storage setDeviceUID： " + deviceUID);
        storage.writeString("deviceUID", deviceUID);
    }

    public String getIncreasedDeviceUID(){
        return storage.readString("IncreasedDeviceUID");
    }

    public synchronized void setIncreasedDeviceUID(String deviceUID) {
        // Null leaves the previously stored value in place, unlike the other setters, which
        // overwrite it with an empty string.
        if (deviceUID != null) {
            storage.writeString("IncreasedDeviceUID", deviceUID);
        }
    }

    public synchronized void setUUID(String uuid) {
        if (uuid == null) {
            uuid = "";
        }
        Log.i("IGGDeviceStorage", "Storage uuid： " + uuid);
        storage.writeString("UUID", uuid);
    }

    public String getUUID() {
        return storage.readString("UUID");
    }

    public synchronized void setADID(String ADID) {
        if (ADID == null) {
            ADID = "";
        }
        Log.i("IGGDeviceStorage", "Storage ADID： " + ADID);
        storage.writeString("ADID", ADID);
    }

    public String getADID() {
        return storage.readString("ADID");
    }

    /**
     * Stored as a boolean rather than a string, so it is read back with readBoolean.
     */
    public synchronized void setEmulatorFlag(boolean Flag) {
        Log.i("IGGDeviceStorage", "Storage setEmulatorFlag： " + Flag);
        storage.writeBoolean("EmulatorFlag", Flag);
    }

    public boolean getEmulatorFlag() {
        return storage.readBoolean("EmulatorFlag");
    }

    public String getUIID() {
        return storage.readString("UIID");
    }

    /**
     * For example, setUIID(null) writes "" under "UIID", so any older id stored there is replaced.
     */
    public synchronized void setUIID(String UIID) {
        if (UIID == null) {
            UIID = "";
        }
        Log.i("IGGDeviceStorage", "Storage UIID： " + UIID);
        storage.writeString("UIID", UIID);
    }
}

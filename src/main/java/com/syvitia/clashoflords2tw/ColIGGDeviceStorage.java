/*
 * Persists device identifiers and flags in a LocalStorage file named storageName, one key per
 * value: deviceUID, IncreasedDeviceUID, UUID, ADID, UIID, PFLAG and EmulatorFlag. Writes are
 * synchronized on the instance while reads are not. Every setter except setIncreasedDeviceUID logs
 * the value it stores.
 */
package com.syvitia.clashoflords2tw;

import android.content.Context;
import android.util.Log;

import com.syvitia.util.LocalStorage;

public class ColIGGDeviceStorage {

	private LocalStorage storage;

	public static final String storageName = "Col_deviceUID_file";
	public ColIGGDeviceStorage(Context context)
	{
		// A null context is only logged; construction still goes ahead with it.
		if (context == null) {
			Log.e("ColIGGDeviceStorage", "context： null");
		}
		storage = new LocalStorage(context, storageName);
	}


	public String currentDeviceUID()
	{
		Log.i("ColIGGDeviceStorage","Read current storage DeviceUID： " + storage.readString("deviceUID"));
		return storage.readString("deviceUID");
	}

	public synchronized void setDeviceUID(String deviceUID)
	{
		// Null is stored as an empty string, as in setUUID, setADID and setUIID.
		if (deviceUID == null)
		{
			deviceUID = "";
		}
		Log.i("ColIGGDeviceStorage", "Storage setDeviceUID： " + deviceUID);
		storage.writeString("deviceUID", deviceUID);
	}

	public String getIncreasedDeviceUID() { return storage.readString("IncreasedDeviceUID");}

	public synchronized void setIncreasedDeviceUID(String deviceUID)
	{
		// Unlike the other string setters, null is ignored here and the previously stored value is
		// kept.
		if (deviceUID != null)
		{
			storage.writeString("IncreasedDeviceUID", deviceUID);
		}
	}



	public synchronized void setUUID(String uuid) {
		if (uuid == null) {
			uuid = "";
		}
		Log.i("ColIGGDeviceStorage", "Storage uuid： " + uuid );
		storage.writeString("UUID", uuid);
	}


	public String getUUID() {
		return storage.readString("UUID");

	}

	// 是否已展示权限申请标记
	public synchronized void setHasShowPermissionsFlag(boolean bShow) {

		Log.v("requestPermissions", "requestPermissions PFLAG = " + bShow);
		storage.writeBoolean("PFLAG", bShow);

	}

	// 是否已展示权限申请标记
	public  boolean getHasShowPermissionsFlag() {
		return storage.readBoolean("PFLAG");
	}

	public synchronized void setADID(String ADID) {
		if (ADID == null) {
			ADID = "";
		}
		Log.i("ColIGGDeviceStorage", "Storage ADID： " + ADID );
		storage.writeString("ADID", ADID);
	}

	public String getADID() {
		return storage.readString("ADID");
	}

	public synchronized void setEmulatorFlag(boolean Flag) {

		Log.i("ColIGGDeviceStorage", "Storage setEmulatorFlag： " + Flag );
		storage.writeBoolean("EmulatorFlag", Flag);
	}

	public  boolean getEmulatorFlag() {
		return storage.readBoolean("EmulatorFlag");
	}

	public String getUIID() {
		return storage.readString("UIID");
	}

	public synchronized void setUIID(String UIID) {
		if (UIID == null) {
			UIID = "";
		}
		Log.i("ColIGGDeviceStorage", "Storage UIID： " + UIID );
		storage.writeString("UIID", UIID);
	}

}

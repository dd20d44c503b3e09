/*
 * Resolves and keeps two device identifiers, a random UUID and an advertising ID, in two tiers.
 * The first tier is a ColIGGDeviceStorage built from the activity's application context. The
 * second is small files under a package-named folder on the external storage root, used only when
 * IGGSDK enables external storage and the write-storage permission is held. Reads check device
 * storage first and then the file, and creation paths write a newly chosen value back to both
 * tiers. initColIGGIdsManager must run before any other public method, since they all use
 * deviceStorage or m_col; it also starts a background advertising-ID fetch whose result
 * syncCreateADID prefers.
 */
package com.syvitia.clashoflords2tw;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.PermissionsChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class ColIGGIdsManager {

	public static final String TAG = "ColIGGIdsManager";
	/**
	 * First tier for both IDs; null until initColIGGIdsManager runs.
	 */
	public static ColIGGDeviceStorage deviceStorage;
	/**
	 * Advertising ID from the fetch started at init; stays empty until that worker thread
	 * finishes.
	 */
	private static String m_sAdid = "";
	/**
	 * Its application context supplies the permission checks and the package name used in every
	 * file path.
	 */
	private static col m_col = null;

	/**
	 * This leading slash plus the '/' added in persistUUIDFile yields '//' in the path string,
	 * which java.io.File collapses to one separator.
	 */
	final static private String FILE_CACHE_UUID_NAME = "/colgameinfo.properties";
	final static private String FILE_CACHE_ADID_NAME = "/Coladid.info";

	public static void initColIGGIdsManager(Activity activity) {

		// Throws ClassCastException if the activity is not a col.
		m_col = (col) activity;

		deviceStorage = new ColIGGDeviceStorage(
				m_col.getApplicationContext());

		// The lookup runs off the calling thread, so calls made right after init may still find
		// m_sAdid empty.
		new Thread(new Runnable() {
			public void run() {
				m_sAdid = identifier.getAdvertisingId();
			}
		}).start();

	}

	/**
	 * Returns the first non-empty UUID from device storage, then the external file; otherwise a
	 * new random UUID is saved to device storage and, if external storage is enabled, to the file.
	 * A UUID found only in the file is returned but not copied into device storage.
	 */
	public static String createUUID() {

		String uuid = ColIGGIdsManager.deviceStorage.getUUID();
		if (!TextUtils.isEmpty(uuid)) {
			Log.e(TAG, "create UUID(ColIGGDeviceStorage):" + uuid);
		} else {
			uuid = ColIGGIdsManager.restoreUUID();
			if (!TextUtils.isEmpty(uuid)) {
				Log.e(TAG, "create UUID(File ExternalStorage):" + uuid);
			} else {
				uuid = UUID.randomUUID().toString();
				ColIGGIdsManager.deviceStorage.setUUID(uuid);
				if (IGGSDK.sharedInstance().isUseExternalStorage()) {
					ColIGGIdsManager.persistUUID(uuid);
				}
			}
		}

		return uuid;
	}

	/**
	 * A stored ADID wins over the live one: if device storage or the file holds a value, it is
	 * returned even when the current advertising ID differs. Only when both are empty is the live
	 * ID, the cached m_sAdid or else a direct identifier call, saved and returned.
	 */
	public static String syncCreateADID() {

		String ADID = "";
		if (null != m_sAdid && m_sAdid.length() > 0) {
			ADID = m_sAdid;
		} else {
			ADID = identifier.getAdvertisingId();
		}

		Log.e(TAG, "getAdvertisingId:" + ADID);

		String adid = ColIGGIdsManager.deviceStorage.getADID();
		if (!TextUtils.isEmpty(adid)) {
			Log.e(TAG, "create ADID(ColIGGDeviceStorage):" + adid);
			ADID = adid;
		} else {
			adid = ColIGGIdsManager.restoreADID();
			if (!TextUtils.isEmpty(adid)) {
				Log.e(TAG, "create ADID(File ExternalStorage):" + adid);
				ADID = adid;
			} else {
				// An empty live ID is never stored, so a later call can still save a real one.
				if (!TextUtils.isEmpty(ADID)) {
					ColIGGIdsManager.deviceStorage.setADID(ADID);
					if (IGGSDK.sharedInstance().isUseExternalStorage()) {
						ColIGGIdsManager.persistADID(ADID);
					}
				}
			}
		}

		return ADID;
	}

	/**
	 * Read-only counterpart of syncCreateADID: device storage, then the file, else an empty
	 * string; nothing is fetched or written.
	 */
	public static String getADID() {

		String ADID = "";
		String adid = ColIGGIdsManager.deviceStorage.getADID();
		if (!TextUtils.isEmpty(adid)) {
			Log.e(TAG, "get ADID(ColIGGDeviceStorage):" + adid);
			ADID = adid;
		} else {
			adid = ColIGGIdsManager.restoreADID();
			if (!TextUtils.isEmpty(adid)) {
				Log.e(TAG, "get ADID(File ExternalStorage):" + adid);
				ADID = adid;
			} else {
				ADID = "";
			}
		}

		return ADID;
	}

	/**
	 * Unlike createUUID, nothing is generated or written, and the file is read only when external
	 * storage is enabled and the permission is held; an empty result means no UUID yet.
	 */
	public static String getUUID() {
		String uuid = ColIGGIdsManager.deviceStorage.getUUID();
		if (!TextUtils.isEmpty(uuid)) {
			Log.e(TAG, "get UUID(ColIGGDeviceStorage):" + uuid);
		} else {
			if (IGGSDK.sharedInstance().isUseExternalStorage()) {

				if (!PermissionsChecker.lacksPermissions(
						m_col.getApplicationContext(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					uuid = ColIGGIdsManager.restoreUUID();
				} else {
					uuid = "";
				}
			} else {
				uuid = "";
			}
		}

		return uuid;
	}

	/**
	 * Overwrites the UUID in both tiers; null or empty input is ignored, so this cannot clear a
	 * stored ID.
	 */
	public static void alterUUID(String UUID) {
		if (!TextUtils.isEmpty(UUID)) {
			ColIGGIdsManager.deviceStorage.setUUID(UUID);
			if (IGGSDK.sharedInstance().isUseExternalStorage()) {
				ColIGGIdsManager.persistUUID(UUID);
			}
		}
	}

	public static void alterADID(String ADID) {
		if (!TextUtils.isEmpty(ADID)) {
			ColIGGIdsManager.deviceStorage.setADID(ADID);
			if (IGGSDK.sharedInstance().isUseExternalStorage()) {
				ColIGGIdsManager.persistADID(ADID);
			}
		}
	}

	/**
	 * Writes only when the permission is held, the value is non-empty and the media is mounted; in
	 * every other case it returns silently.
	 */
	private static void persistUUID(String uuid) {

		if (!PermissionsChecker.lacksPermissions(
				m_col.getApplicationContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Log.e(TAG, "save UUID(File ExternalStorage):" + uuid);
			if (!TextUtils.isEmpty(uuid)) {

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Log.i(TAG, "sdcard path:"
							+ Environment.getExternalStorageDirectory() + "/");
					File sd = Environment.getExternalStorageDirectory();
					String path = sd.getPath() + "/"
							+ DeviceUtil.getAppPackageName(m_col.getApplicationContext());
					// mkdir creates just the package folder; the file itself is created by
					// FileOutputStream in write.
					File f = new File(path);
					if (!f.exists()) {
						f.mkdir();
					}

					File file = persistUUIDFile();
					if (!file.exists()) {
						ColIGGIdsManager.write(file, uuid);
					} else {
						// Rewrites only when the content differs, so a file already holding this
						// UUID is left untouched.
						String lastUUID = ColIGGIdsManager.restoreUUID();
						if (!TextUtils.equals(lastUUID, uuid)) {
							ColIGGIdsManager.write(file, uuid);
						}
					}

				}
			}
		}
	}

	/**
	 * Same steps as persistUUID for the advertising ID file; being public, it lets callers write
	 * the file without touching device storage.
	 */
	public static void persistADID(String ADID) {

		Log.e(TAG, "begin save ADID(File ExternalStorage):" + ADID);

		if (!PermissionsChecker.lacksPermissions(
				m_col.getApplicationContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Log.e(TAG, "save ADID(File ExternalStorage):" + ADID);
			if (!TextUtils.isEmpty(ADID)) {

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Log.i(TAG, "sdcard path:"
							+ Environment.getExternalStorageDirectory() + "/");
					File sd = Environment.getExternalStorageDirectory();
					String path = sd.getPath() + "/"
							+ DeviceUtil.getAppPackageName(m_col.getApplicationContext());
					File f = new File(path);
					if (!f.exists()) {
						f.mkdir();
					}

					File file = persistADIDFile();
					if (!file.exists()) {
						ColIGGIdsManager.write(file, ADID);
					} else {
						String lastADID = ColIGGIdsManager.restoreADID();
						if (!TextUtils.equals(lastADID, ADID)) {
							ColIGGIdsManager.write(file, ADID);
						}
					}
				}

			}

		}
	}

	/**
	 * Returns the file's whole content as a string in the default charset, or empty when the
	 * permission is missing, media is unmounted, the file is absent or reading throws.
	 */
	private static String restoreUUID() {

		Log.e(TAG, "restoreUUID");
		String uuid = "";

		if (PermissionsChecker.lacksPermissions(
				m_col.getApplicationContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Log.e(TAG, "restoreUUID not Manifest.permission.WRITE_EXTERNAL_STORAGE)");
			return uuid;
		}
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.i(TAG, "sdcard path:"
					+ Environment.getExternalStorageDirectory() + "/");
			File file = persistUUIDFile();
			if (!file.exists()) {
				return uuid;
			}
			try {
				FileInputStream inputStream = new FileInputStream(file);
				// The buffer is sized by available() and filled by one read(); the bytes are used
				// as-is, so any whitespace in the file becomes part of the ID.
				byte[] b = new byte[inputStream.available()];
				inputStream.read(b);
				inputStream.close();
				Log.i(TAG, "restore uuid:" + new String(b));
				uuid = new String(b);
			} catch (Exception e) {
				Log.e(TAG, "restore uuid fail!");
				e.printStackTrace();
			}
		}

		return uuid;
	}

	/**
	 * Mirrors restoreUUID for the advertising ID file, with the same empty-string fallbacks.
	 */
	private static String restoreADID() {

		String ADID = "";
		if (PermissionsChecker.lacksPermissions(
				m_col.getApplicationContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Log.e(TAG, "restoreADID not Manifest.permission.WRITE_EXTERNAL_STORAGE)");
			return ADID;
		}

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.i(TAG, "sdcard path:"
					+ Environment.getExternalStorageDirectory() + "/");
			File file = persistADIDFile();
			if (!file.exists()) {
				return ADID;
			}
			try {
				FileInputStream inputStream = new FileInputStream(file);
				byte[] b = new byte[inputStream.available()];
				inputStream.read(b);
				inputStream.close();
				Log.i(TAG, "restore adid:" + new String(b));
				ADID = new String(b);
			} catch (Exception e) {
				Log.e(TAG, "restore adid fail!");
				e.printStackTrace();
			}
		}

		return ADID;
	}

	/**
	 * Rebuilt on every call from the current external storage root and package name.
	 */
	private static File persistUUIDFile() {
		return new File(Environment.getExternalStorageDirectory()
				+ "/" + DeviceUtil.getAppPackageName(m_col.getApplicationContext()) + "/"
				+ FILE_CACHE_UUID_NAME);
	}

	private static File persistADIDFile() {
		return new File(Environment.getExternalStorageDirectory()
				+ "/" + DeviceUtil.getAppPackageName(m_col.getApplicationContext()) + "/"
				+ FILE_CACHE_ADID_NAME);
	}

	/**
	 * Replaces the file's content with the ID's bytes; failures are logged and swallowed, so
	 * callers cannot tell whether the write happened.
	 */
	private static void write(File file, String id) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(id.getBytes());
			fos.close();
			Log.i(TAG, "save id success");
		} catch (Exception e) {
			e.getStackTrace();
			Log.e(TAG, "save id failed");
		}
	}
}

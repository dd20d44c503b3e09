/*
 * Resolves and keeps device identifiers: a random "UIID", a UUID and the advertising ID. Each
 * lookup tries IGGDeviceStorage first, then a file in a folder named after the app package on
 * external storage, and some lookups create a new value as a last step. A value is copied to the
 * external file only when IGGSDK reports external storage in use, WRITE_EXTERNAL_STORAGE is
 * granted and the media is mounted. Reads of those files need the same permission and mounted
 * state, and return "" when any condition fails. fetchAdidAsync wraps resolveADID on a new thread
 * and hands the result to a callback.
 */
package com.syvitia.sdk;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.PermissionsChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * IdsManager
 * using for manage inner IDs, such as UUID, ADID, etc.
 */
public class IdsManager {

    private static final String TAG = "IGGIdsManager";
    /**
     * The leading slash joins the "/" added in getUuidFile to form a doubled separator, which
     * java.io.File collapses into one.
     */
    private static final String GAME_INFO_FILE = "/gameinfo.properties";    // store uuid
    private static final String ADID_FILE = "/adid.info";   // store adid

    private Context context;
    /**
     * First-tier store, checked before any external file on every lookup.
     */
    private IGGDeviceStorage storage;

    public IdsManager(Context context) {
        this.context = context;
        this.storage = new IGGDeviceStorage(context);
    }

    /**
     * Returns the stored value, or on first use makes a random UUID and stores it; external
     * storage is never read or written for this ID.
     */
    public String getUIID() {
        String uiid = storage.getUIID();
        if (!TextUtils.isEmpty(uiid)) {
            Log.e(TAG, "create UIID(IGGDeviceStorage):" + uiid);
        } else {
            uiid = UUID.randomUUID().toString();
            storage.setUIID(uiid);
        }
        return uiid;
    }

    /**
     * Unlike getUUID, this never returns empty: stored value, then external file, then a new
     * random UUID. A value found only in the file is not written back to storage, so later calls
     * read the file again until setUUID is called.
     */
    public String getUUIDWithFallback() {
        String uuid = storage.getUUID();
        if (!TextUtils.isEmpty(uuid)) {
            Log.e(TAG, "create UUID(IGGDeviceStorage):" + uuid);
        } else {
            uuid = readUuidFromExternal();
            if (!TextUtils.isEmpty(uuid)) {
                Log.e(TAG, "create UUID(File ExternalStorage):" + uuid);
            } else {
                uuid = UUID.randomUUID().toString();
                storage.setUUID(uuid);
                // Only a newly generated UUID is mirrored outward; saveUuidToExternal still checks
                // permission and mount state itself.
                if(IGGSDK.sharedInstance().isUseExternalStorage()) {
                    saveUuidToExternal(uuid);
                }
            }
        }
        return uuid;
    }

    /**
     * Runs resolveADID on a new thread and calls back on that same thread, not the caller's; with
     * a null callback the thread starts but resolves nothing.
     */
    public void fetchAdidAsync(final AdIdCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onAdidResult(resolveADID());
                }
            }
        }).start();
    }

    /**
     * Same tiers as getUUIDWithFallback, but the last step asks DeviceUtil for the advertising ID.
     * Only a non-empty result is saved, so a null or empty ID is returned without being stored and
     * the next call queries again.
     */
    public String resolveADID() {
        String adid = storage.getADID();
        if (!TextUtils.isEmpty(adid)) {
            Log.e(TAG, "create ADID(IGGDeviceStorage):" + adid);
        } else {
            adid = readAdidFromExternal();
            if (!TextUtils.isEmpty(adid)) {
                Log.e(TAG, "create ADID(File ExternalStorage):" + adid);
            } else {
                AdvertisingIdClient.Info adInfo = DeviceUtil.getAdvertisingIdInfo(context);
                // Reset from "" to null, so when adInfo is null the method returns null rather
                // than the empty string readAdidFromExternal gave.
                adid = null;
                if (adInfo != null) {
                    adid = adInfo.getId();
                }
                if (!TextUtils.isEmpty(adid)) {
                    storage.setADID(adid);
                    if(IGGSDK.sharedInstance().isUseExternalStorage()) {
                        saveAdidToExternal(adid);
                    }
                }
            }
        }
        return adid;
    }

    /**
     * Read-only counterpart of resolveADID: it never queries the advertising service and returns
     * "" instead of null when both tiers are empty.
     */
    public String getADID() {
        String adid = storage.getADID();
        if (!TextUtils.isEmpty(adid)) {
            Log.e(TAG, "get ADID(IGGDeviceStorage):" + adid);
        } else {
            adid = readAdidFromExternal();
            if (!TextUtils.isEmpty(adid)) {
                Log.e(TAG, "get ADID(File ExternalStorage):" + adid);
            } else {
                adid = "";
            }
        }
        return adid;
    }

    /**
     * Read-only: it never creates a UUID. It returns "" when storage is empty and external use is
     * off or permission is missing, and may still return "" from the file read.
     */
    public String getUUID() {
        String uuid = storage.getUUID();
        if (!TextUtils.isEmpty(uuid)) {
            Log.e(TAG, "get UUID(IGGDeviceStorage):" + uuid);
        } else {
            if(IGGSDK.sharedInstance().isUseExternalStorage() && !PermissionsChecker.lacksPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                uuid = readUuidFromExternal();
            }else{
                uuid="";
            }
        }
        return uuid;
    }

    /**
     * Null or empty input is ignored; otherwise storage is updated first and the external file
     * second.
     */
    public void setUUID(String uuid) {
        if(!TextUtils.isEmpty(uuid)) {
            storage.setUUID(uuid);
            if(IGGSDK.sharedInstance().isUseExternalStorage()) {
                saveUuidToExternal(uuid);
            }
        }
    }

    public void setADID(String adid) {
        if(!TextUtils.isEmpty(adid)) {
            storage.setADID(adid);
            if(IGGSDK.sharedInstance().isUseExternalStorage()) {
                saveAdidToExternal(adid);
            }
        }
    }



    /**
     * Save UUID file to External Storage
     */
    private void saveUuidToExternal(String uuid) {
        // Without write permission the whole save is skipped silently.
        if(!PermissionsChecker.lacksPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            if (!TextUtils.isEmpty(uuid) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
                String pkgName = DeviceUtil.getAppPackageName(context);
                String folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + pkgName;
                File folder = new File(folderPath);
                // mkdir creates only the last folder level; if it fails, the FileOutputStream in
                // writeIdToFile throws and the failure is only logged.
                if (!folder.exists()) {
                    folder.mkdir();
                }

                File infoFile = getUuidFile();
                if (!infoFile.exists()) {
                    writeIdToFile(infoFile, uuid);
                } else {
                    // Rewrites only when the content differs, e.g. a file already holding the same
                    // UUID is left untouched.
                    String lastUuid = readUuidFromExternal();
                    if (!TextUtils.equals(lastUuid, uuid)) {
                        writeIdToFile(infoFile, uuid);
                    }
                }
            }
        }
    }

    /**
     * Save adid file to External Storage
     */
    private void saveAdidToExternal(String adid) {
        if(!PermissionsChecker.lacksPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){

            if (!TextUtils.isEmpty(adid) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");

                String pkgName = DeviceUtil.getAppPackageName(context);
                String folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + pkgName;
                File folder = new File(folderPath);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                File adidFile = getAdidFile();
                if (!adidFile.exists()) {
                    writeIdToFile(adidFile, adid);
                } else {
                    String lastAdid = readAdidFromExternal();
                    if (!TextUtils.equals(lastAdid, adid)) {
                        writeIdToFile(adidFile, adid);
                    }
                }
            }
        }
    }

    /**
     * Returns "" rather than null when permission is missing, media is unmounted, the file is
     * absent or reading throws. The whole file becomes the ID in the platform default charset,
     * with no trimming.
     */
    private String readUuidFromExternal() {
        String uuid = "";
        if(PermissionsChecker.lacksPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            uuid="";
        }else{
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
                File infoFile = getUuidFile();
                if (!infoFile.exists()) {
                    return uuid;
                }
                try (FileInputStream fis = new FileInputStream(infoFile)) {
                    // The buffer is sized from available(), which for a local file stream reports
                    // the remaining length, so one read fills it with the file contents.
                    int len = fis.available();
                    byte[] buffer = new byte[len];
                    fis.read(buffer);
                    Log.i(TAG, "restore uuid:" + new String(buffer));
                    uuid = new String(buffer);
                } catch (Exception e) {
                    Log.e(TAG, "restore uuid fail!");
                    e.printStackTrace();
                    return uuid;
                }
            }
        }
        return uuid;
    }

    /**
     * Same contract as readUuidFromExternal, applied to the ADID file.
     */
    private String readAdidFromExternal() {
        String adid = "";
        if(PermissionsChecker.lacksPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            adid="";
        }else{
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
                File adidFile = getAdidFile();
                if (!adidFile.exists()) {
                    return adid;
                }
                try (FileInputStream fis = new FileInputStream(adidFile)) {
                    int len = fis.available();
                    byte[] buffer = new byte[len];
                    fis.read(buffer);
                    Log.i(TAG, "restore adid:" + new String(buffer));
                    adid = new String(buffer);
                } catch (Exception e) {
                    Log.e(TAG, "restore adid fail!");
                    e.printStackTrace();
                    return adid;
                }
            }
        }
        return adid;
    }

    /**
     * Rebuilt on every call from the external storage root and the package name, matching the
     * folder that the save methods create.
     */
    private File getUuidFile() {
        return new File(Environment.getExternalStorageDirectory() + "/" + DeviceUtil.getAppPackageName(context) + "/" + GAME_INFO_FILE);
    }

    private File getAdidFile() {
        return new File(Environment.getExternalStorageDirectory() + "/" + DeviceUtil.getAppPackageName(context) + "/" + ADID_FILE);
    }

    /**
     * FileOutputStream truncates any old content, so the file holds only the new ID. Exceptions
     * are caught and logged, so callers cannot tell whether the write worked.
     */
    private void writeIdToFile(File file, String id) {
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(id.getBytes());
            Log.i(TAG, "save id success");
        } catch (Exception e) {
            e.getStackTrace();
            Log.e(TAG, "save id failed");
        }
    }

    /**
     * Called on fetchAdidAsync's worker thread; the value may be null or empty when no advertising
     * ID was found.
     */
    public interface AdIdCallback{
        void onAdidResult(String adid);
    }
}

/*
 * Holds the process-wide SDK configuration in a lazily created singleton and works out the device
 * identifier during initialize. initialize starts the profile, notification, URL builder and event
 * registry services. startDeviceRegistration then picks a path: a valid restored session converts
 * the stored id on the calling thread, and otherwise emulator detection chooses between an
 * immediate UUID and resolveDeviceIdInBackground, which asks IdsManager on a new thread. Every
 * path that resolves an id writes it as JSON to IGGDeviceStorage and to deviceRegisterId before
 * calling the listener. setApplication has to run before initialize, and setGameId also picks the
 * device id strategy and notifies value observers.
 */
package com.syvitia.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.eventcollection.internal.EventCollectionHelper;
import com.syvitia.sdk.eventcollection.internal.registry.EventRegistry;
import com.syvitia.sdk.push.IGGGeTuiPushStorageService;
import com.syvitia.sdk.push.IGGNotificationMessageCenter;
import com.syvitia.sdk.service.request.IGGServiceURLBuilderManager;
import com.syvitia.util.EmulatorDetector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK entry point
 */
public class IGGSDK {

    /**
     * Created on the first sharedInstance call; nothing in this class replaces it afterwards.
     */
    private static IGGSDK m_sIGGSDK;

    /**
     * Property observers
     */
    private List<IGGSDKObservior> m_ValueObservers = new ArrayList<>();

    //#region SDK public property

    private String m_strAppId;
    private String secretKey;
    private String gameId;
    private String gcmSenderId;
    private Application m_Application;
    private IGGDeviceIdInfo deviceRegisterId;
    private String paymentKey;
    private boolean switchHttps;
    private IGGSDKConstant.IGGIDC dataCenter;
    private IGGSDKConstant.IGGIDC regionalCenter;
    private IGGSDKConstant.IGGFamily family;
    /**
     * Starts as STANDARD. Only setGameId changes it, to LEGACY, and nothing here sets it back, so
     * a later setGameId with an unlisted id keeps LEGACY.
     */
    private IGGSDKConstant.DeviceIdStrategy deviceIdStrategy = IGGSDKConstant.DeviceIdStrategy.STANDARD;
    private String enhancedSecretKey;
    private boolean chinaMainland;
    private boolean useExternalStorage;
    private IGGGameDelegate gameDelegate;
    private boolean umsTransportSecurityEnabled = false;

    /**
     * Private SharedPreferences file that holds the first-run flag read in
     * startDeviceRegistration.
     */
    private static final String deviceIdPrefsFile = "update_device_id.tmp";
    private static final String deviceIdKey = "DEVICE_ID";
    /**
     * Key of that flag. A missing entry reads as true, so the session access key is cleared only
     * on the first launch that finds no entry; after that the stored false skips the step.
     */
    private static final String deviceIdMigrationFlagKey = "20180511";

    /**
     * Synchronized so that concurrent first calls create a single instance; the getters and
     * setters below are not synchronized.
     */
    public static synchronized IGGSDK sharedInstance() {
        if (m_sIGGSDK == null) {
            m_sIGGSDK = new IGGSDK();
        }
        return m_sIGGSDK;
    }

    private IGGSDK() {
    }

    /**
     * Initialized IGGSDK.<br>
     * Request application profile
     */
    public void initialize(final IGGSDKinitFinishListener listener) {
        // Init app profile
        IGGAppProfile.sharedInstance().initialize();
        // Uses getApplication, so setApplication must have been called before initialize or these
        // services get a null Application.
        IGGNotificationMessageCenter.sharedInstance().init(getApplication());
        IGGServiceURLBuilderManager.sharedInstance().init();
        EventRegistry.Companion.getInstance().loadEvents(getApplication());
        //init device id
        startDeviceRegistration(new IGGSDKinitFinishListener() {
            @Override
            public void finish() {
                EventCollectionHelper.Companion.getInstance(IGGSDK.this.m_Application).setGameId(IGGSDK.this.gameId);
                listener.finish();
            }
        });
    }

    private static final String TAG = "IGGSDK";

    /**
     * Resolves the device id and stores it locally.
     * 1.If there is no valid session, the device id is resolved from the emulator detection result
     * (UUID on emulators, otherwise resolved in the background).
     * 2.If there is a valid session, a new format device id is created from the stored device id.
     *
     * @param listener called when the device id is set
     */
    private void startDeviceRegistration(final IGGSDKinitFinishListener listener) {
        IGGSession session = IGGSession.restoreAsCurrent();
        // The flag defaults to true, so this block runs once per install, and commit writes it
        // synchronously before the access key is cleared. The clearing happens before
        // session.isValid() is checked below.
        if(IGGSDK.sharedInstance().getApplication().getSharedPreferences(deviceIdPrefsFile, Context.MODE_PRIVATE).getBoolean(deviceIdMigrationFlagKey, true)){
            IGGSDK.sharedInstance().getApplication().getSharedPreferences(deviceIdPrefsFile, Context.MODE_PRIVATE).edit().putBoolean(deviceIdMigrationFlagKey, false).commit();
            session.setAccesskey("");
        }
        // Shared with the emulator callback, which uses it for the UUID fallback.
        final IdsManager idsManager = new IdsManager(m_Application);
        idsManager.getUIID();
        final IGGDeviceStorage deviceStorage = new IGGDeviceStorage(m_Application);
        if (!session.isValid()) {
            // Adds an extra package name to the detector and turns on its debug output. onResult
            // receives two flags that decide between a UUID and the background resolution.
            EmulatorDetector.with(IGGSDK.sharedInstance().getApplication()).addPackageName("com.bluestacks").setDebug(true)
                    .detect(new EmulatorDetector.OnEmulatorDetectorListener() {
                        @Override
                        public void onResult(boolean isEmulator, boolean isKapouEmulator) {
                            Log.i(TAG, "isEmulator:" + isEmulator);
                            Log.i(TAG, "isKapouEmulator:" + isKapouEmulator);
                            if (isEmulator) {
                                if(deviceIdStrategy == IGGSDKConstant.DeviceIdStrategy.LEGACY){
                                    Log.i(TAG, "deviceIdStrategy == IGGSDKConstant.DeviceIdStrategy.LEGACY");
                                } else {
                                    Log.i(TAG, "deviceIdStrategy != IGGSDKConstant.DeviceIdStrategy.LEGACY");
                                }
                                // True unless the strategy is LEGACY and isKapouEmulator is false.
                                // So STANDARD with either flag gives true, LEGACY with
                                // isKapouEmulator true gives true, and LEGACY with it false gives
                                // false, which sends the emulator down the non-emulator path.
                                boolean isGenerateFromUUID = !(deviceIdStrategy == IGGSDKConstant.DeviceIdStrategy.LEGACY && ! isKapouEmulator);
                                Log.i(TAG, "isGenerateFromUUID:" + isGenerateFromUUID);
                                if(isGenerateFromUUID){
                                    Log.i(TAG, "Emulator-uuid as deviceid");
                                    // When this returns null, no id is stored or set, but
                                    // listener.finish still runs and getDeviceRegisterId keeps its
                                    // previous value.
                                    String uuid = idsManager.getUUIDWithFallback();
                                    if(uuid != null) {
                                        IGGDeviceIdInfo iggDeviceIdInfo = new IGGDeviceIdInfo();
                                        iggDeviceIdInfo.isEmulator = true;
                                        iggDeviceIdInfo.uuid = uuid;
                                        IGGSDK.sharedInstance().setDeviceRegisterId(iggDeviceIdInfo);
                                        deviceStorage.setDeviceUID(iggDeviceIdInfo.toJson());
                                        Log.i(TAG, "Emulator-uuid=" + uuid);
                                        // The emulator flag is persisted next to the JSON id,
                                        // whose is_emulator field is also true.
                                        deviceStorage.setEmulatorFlag(true);
                                    }
                                    listener.finish();
                                } else {
                                    Log.i(TAG, "Emulator-device id as deviceid");
                                    resolveDeviceIdInBackground(deviceStorage, listener);
                                }
                            } else {
                                resolveDeviceIdInBackground(deviceStorage, listener);
                            }
                        }
                    });
        } else {
            //1.1 create a new format deviceid from old-format-deviceid.
            String currentDeviceUID = deviceStorage.currentDeviceUID();
            // For a valid session the stored string, in old comma format or JSON, is rebuilt and
            // written back as JSON. All of this happens on the calling thread, so listener.finish
            // runs before startDeviceRegistration returns.
            IGGDeviceIdInfo iggDeviceIdInfo = IGGUpdateDeviceIdHelper.createNewFormatDeviceId(m_Application, currentDeviceUID);
            //1.2 save new format deviceid to local!
            deviceStorage.setDeviceUID(iggDeviceIdInfo.toJson());
            IGGSDK.sharedInstance().setDeviceRegisterId(iggDeviceIdInfo);
            listener.finish();
            // Cannot be null here, because createNewFormatDeviceId returns a new or parsed
            // instance on every branch.
            Log.e(TAG, "IGGSDK.sharedInstance().getDeviceRegisterId():" + IGGSDK.sharedInstance().getDeviceRegisterId().toJson());
            Log.i(TAG, "auto start currentDeviceUID:" + deviceStorage.currentDeviceUID());
        }
    }

    /**
     * Runs on a new thread. A non-empty getUUID result is used directly; an empty one falls back
     * to converting the stored id, or, when nothing is stored, to the advertising id and then a
     * UUID.
     */
    private void resolveDeviceIdInBackground(final IGGDeviceStorage deviceStorage, final IGGSDKinitFinishListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                IdsManager idsManager = new IdsManager(m_Application);
                String uuid = idsManager.getUUID();
                if (uuid != null) {
                    // Non-empty uuid: the info carries only uuid, with isEmulator false, and
                    // replaces whatever was stored.
                    if (!uuid.equals("")) {
                        Log.i(TAG, "Not Emulator-uuid=" + uuid);
                        IGGDeviceIdInfo iggDeviceIdInfo = new IGGDeviceIdInfo();
                        iggDeviceIdInfo.uuid = uuid;
                        IGGSDK.sharedInstance().setDeviceRegisterId(iggDeviceIdInfo);
                        deviceStorage.setDeviceUID(iggDeviceIdInfo.toJson());
                        listener.finish();
                    } else {
                        // Compared with "" directly, so currentDeviceUID is expected to return
                        // non-null here.
                        String currentDeviceUID = deviceStorage.currentDeviceUID();
                        if (currentDeviceUID.equals("")) {
                            IGGDeviceIdInfo iggDeviceIdInfo = new IGGDeviceIdInfo();
                            // With nothing stored, the advertising id is tried first and a UUID is
                            // fetched only when it is empty. The saved JSON therefore holds at
                            // most one of gaid or uuid.
                            iggDeviceIdInfo.gaid = idsManager.resolveADID();
                            Log.i(TAG, "TextUtils.isEmpty(iggDeviceIdInfo.gaid).");
                            if (TextUtils.isEmpty(iggDeviceIdInfo.gaid)) {
                                iggDeviceIdInfo.uuid = idsManager.getUUIDWithFallback();
                            }
                            Log.i(TAG, "TextUtils.isEmpty(iggDeviceIdInfo.gaid) end.");
                            deviceStorage.setDeviceUID(iggDeviceIdInfo.toJson());
                            IGGSDK.sharedInstance().setDeviceRegisterId(iggDeviceIdInfo);
                            Log.i(TAG, " first currentDeviceUID:" + deviceStorage.currentDeviceUID());
                        } else {
                            // Same conversion as the valid-session branch, so an old comma-format
                            // value becomes JSON here too.
                            IGGDeviceIdInfo iggDeviceIdInfo = IGGUpdateDeviceIdHelper.createNewFormatDeviceId(m_Application, currentDeviceUID);
                            deviceStorage.setDeviceUID(iggDeviceIdInfo.toJson());
                            IGGSDK.sharedInstance().setDeviceRegisterId(iggDeviceIdInfo);
                        }
                        // Runs on this background thread once the id is in both deviceStorage and
                        // deviceRegisterId.
                        listener.finish();
                        Log.e(TAG, " two currentDeviceUID:" + deviceStorage.currentDeviceUID());
                        Log.e(TAG, "FISRST IGGSDK.sharedInstance().getDeviceRegisterId():" + IGGSDK.sharedInstance().getDeviceRegisterId().toJson());
                    }
                }
            }
        }).start();
    }

    /**
     * The helper class is used to convert old deviceId to new deviceId
     */
    public static class IGGUpdateDeviceIdHelper {
        /**
         * 生成一个带GAID或者UUID的格式
         * @param context
         * @param currentOldFormatDeviceId
         * @return
         */
        public static IGGDeviceIdInfo createNewFormatDeviceId(Context context, String currentOldFormatDeviceId) {
            // There are three cases. Null or empty input gives an info with nothing set, input
            // that parses as JSON goes to fromJson, and anything else is read as comma-separated
            // label=value pairs.
            IGGDeviceIdInfo iggDeviceIdInfo = null;
            if (!TextUtils.isEmpty(currentOldFormatDeviceId)) {
                boolean isJson = false;
                try {
                    // The parse serves only as a JSON test; the object is discarded.
                    new JSONObject(currentOldFormatDeviceId);
                    isJson = true;
                } catch (JSONException e) {
                }
                if (!isJson) {
                    String uuid = "";
                    String adId = "";
                    // Example: "uuid=u1,gaid=g1" gives uuid u1 and gaid g1. A piece such as
                    // "gaid=a=b" splits into three parts and is ignored, and a repeated label
                    // keeps its last value.
                    String[] split = currentOldFormatDeviceId.split(",");
                    for (int i = 0; i < split.length; i++) {
                        String[] pairs = split[i].split("=");
                        if (pairs.length == 2) {
                            String label = pairs[0];
                            String value = pairs[1];
                            if ("uuid".equals(label)) {
                                uuid = value;
                            }
                            if ("gaid".equals(label)) {
                                adId = value;
                            }
                        }
                    }
                    // Without a gaid in the string, the advertising id is resolved. If that is
                    // empty too, uuid is replaced by getUUIDWithFallback, so "uuid=u1" alone can
                    // lose u1.
                    if (TextUtils.isEmpty(adId)) {
                        IdsManager idsManager = new IdsManager(context);
                        adId = idsManager.resolveADID();
                        if (TextUtils.isEmpty(adId)) {
                            uuid = idsManager.getUUIDWithFallback();
                        }
                    }
                    // isEmulator stays false on this path, because only the uuid and gaid labels
                    // are read.
                    iggDeviceIdInfo = new IGGDeviceIdInfo();
                    iggDeviceIdInfo.gaid = adId;
                    iggDeviceIdInfo.uuid = uuid;
                    Log.i(TAG, "createNewFormatDeviceId:" + iggDeviceIdInfo.toGuestDeviceId());
                } else {
                    // JSON input keeps every field fromJson reads, including is_emulator.
                    iggDeviceIdInfo = IGGDeviceIdInfo.fromJson(currentOldFormatDeviceId);
                }
            } else {
                // Empty input gives isEmulator false with gaid and uuid null.
                iggDeviceIdInfo = new IGGDeviceIdInfo();
                Log.i(TAG, "createNewFormatDeviceId:");
            }
            return iggDeviceIdInfo;
        }
    }


    /**
     * The DeviceId information
     */
    public static class IGGDeviceIdInfo {
        /**
         * When true, both id methods return uuid and ignore gaid.
         */
        public boolean isEmulator = false;
        /**
         * The ADID.<br>
         * Maybe NULL if this deivce not Google Services
         */
        public String gaid;
        /**
         * The UUID.<br>
         * 模拟器等无法获取ADID的情况，使用UUID
         */
        public String uuid;

        /**
         * Prefers gaid, then uuid, and unlike toGuestDeviceId returns "" when neither is set on a
         * non-emulator. Example: gaid null and uuid "u1" give "u1". On an emulator uuid is
         * returned even if it is null.
         */
        public String toGooglePlusDeviceId() {
            if (isEmulator) {
                return uuid;
            }
            if (!TextUtils.isEmpty(gaid)) {
                return gaid;
            }
            if (!TextUtils.isEmpty(uuid)) {
                return uuid;
            }
            return "";
        }

        /***
         * 如果是模拟器，返回UUID
         * 如果不是模拟器，存在ADID，返回ADID 不存在ADID，返回UUID
         * @return
         */
        public String toGuestDeviceId() {
            // Example: isEmulator false, gaid "" and uuid "u1" return "u1"; isEmulator true, gaid
            // "g1" and uuid "u1" also return "u1". Without a gaid, uuid is returned as it is, null
            // included.
            String guestDeviceId = "";
            if (isEmulator) {
                guestDeviceId = uuid;
                Log.i(TAG, "toGuestDeviceId uuid:" + guestDeviceId);
            } else {
                if (!TextUtils.isEmpty(gaid)) {
                    guestDeviceId = gaid;
                    Log.i(TAG, "toGuestDeviceId gaid:" + guestDeviceId);
                } else {
                    guestDeviceId = uuid;
                    Log.i(TAG, "toGuestDeviceId uuid:" + guestDeviceId);
                }
            }
            return guestDeviceId;
        }

        public String toJson() {
            // is_emulator is always written, while uuid and gaid are written only when non-empty.
            // An info with just uuid "u1" serialises to those two keys, and fromJson restores it
            // with gaid null.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("is_emulator", isEmulator);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(uuid)) {
                try {
                    jsonObject.put("uuid", uuid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(gaid)) {
                try {
                    jsonObject.put("gaid", gaid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonObject.toString();
        }

        public static IGGDeviceIdInfo fromJson(String string) {
            IGGDeviceIdInfo iggDeviceIdInfo = new IGGDeviceIdInfo();
            try {
                // Every key is optional. A JSONException is logged and the fields read before it
                // are kept, so unparseable input yields the default info.
                JSONObject jsonObject = new JSONObject(string);
                if (jsonObject.has("is_emulator")) {
                    iggDeviceIdInfo.isEmulator = jsonObject.getBoolean("is_emulator");
                }
                if (jsonObject.has("uuid")) {
                    iggDeviceIdInfo.uuid = jsonObject.getString("uuid");
                }
                if (jsonObject.has("gaid")) {
                    iggDeviceIdInfo.gaid = jsonObject.getString("gaid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return iggDeviceIdInfo;
        }
    }

    public String getAppId() {
        return m_strAppId;
    }

    /**
     * setApplication overwrites this with the package name, so a value set here before
     * setApplication is lost.
     */
    public void setAppId(String value) {
        m_strAppId = value;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * Set Game Id
     *
     * @param value
     */
    public void setGameId(String value) {
        // The game id reaches push storage and event collection only when the application is
        // already set. setApplication repeats the push-storage step for a game id set earlier.
        gameId = value;
        if (m_Application != null) {
            IGGGeTuiPushStorageService pushStorageService = new IGGGeTuiPushStorageService(m_Application);
            pushStorageService.setGameId(gameId);
        }
        // A listed game id switches deviceIdStrategy to LEGACY. The emulator callback reads the
        // strategy when it runs, so calling setGameId before initialize makes sure the change
        // applies.
        if (IGGSDKConstant.LO_GAME_IDS.contains(gameId)) {
            Log.i(TAG, "IGGSDKConstant.LO_GAME_IDS.contains(" + gameId + ")");
            deviceIdStrategy = IGGSDKConstant.DeviceIdStrategy.LEGACY;
        }
        if (m_Application != null) {
            EventCollectionHelper.Companion.getInstance(m_Application).setGameId(gameId);
        }
        // Observers receive the key "gameId" after all the side effects above.
        notifyValueChanged("gameId", gameId);
    }

    /**
     * Calls observers in the order they were added, on the setter's thread. The size is read on
     * every pass, so an observer added during the loop is called too.
     */
    private void notifyValueChanged(String key, String value) {
        for (int i = 0; i < m_ValueObservers.size(); i++) {
            IGGSDKObservior observer = m_ValueObservers.get(i);
            observer.SDKValueChanged(key, value);
        }
    }

    /**
     * Duplicates are allowed, and removeValueObservor drops only the first match per call.
     */
    public void addValueObservor(IGGSDKObservior observor) {
        m_ValueObservers.add(observor);
    }

    public void removeValueObservor(IGGSDKObservior observor) {
        m_ValueObservers.remove(observor);
    }

    public IGGDeviceIdInfo getDeviceRegisterId() {
        return deviceRegisterId;
    }

    /**
     * Set by each device id path, which may run off the calling thread.
     */
    public void setDeviceRegisterId(IGGDeviceIdInfo value) {
        this.deviceRegisterId = value;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * Set SecretKey
     *
     * @param value
     */
    public void setSecretKey(String value) {
        // The enhanced key falls back to this value only while it is null. Calling
        // setEnhancedSecretKey first keeps its value, and calling it afterwards replaces the
        // fallback.
        secretKey = value;
        if (getEnhancedSecretKey() == null) {
            setEnhancedSecretKey(value);
        }
    }

    public Application getApplication() {
        return m_Application;
    }

    public void setApplication(Application application) {
        // application must be non-null, since getPackageName is called on it below.
        m_Application = application;
        if (gameId != null) {
            IGGGeTuiPushStorageService pushStorageService = new IGGGeTuiPushStorageService(m_Application);
            pushStorageService.setGameId(gameId);
        }
        // Derives the app id from the package name, replacing any earlier setAppId value.
        m_strAppId = application.getPackageName();
    }

    public void setPushMessageCustomHandle(Context context,boolean pushMessageCustomHandle) {
        // Delegates to the notification center's config, which receives the given context.
        IGGNotificationMessageCenter.sharedInstance().getConfig().setCustomHandle(context,pushMessageCustomHandle);
    }

    /**
     * @return the gcmSenderId
     */
    public String getGCMSenderId() {
        return gcmSenderId;
    }

    /**
     * @param GCMSenderId the gcmSenderId to set
     */
    public void setGCMSenderId(String GCMSenderId) {
        gcmSenderId = GCMSenderId;
    }

    public String getPaymentKey() {
        return paymentKey;
    }

    public void setPaymentKey(String paymentKey) {
        this.paymentKey = paymentKey;
    }

    /**
     * http
     *
     * @return
     */
    public boolean isSwitchHttps() {
        return switchHttps;
    }

    /**
     * http switch
     *
     * @param switchHttps
     */
    public void setSwitchHttps(boolean switchHttps) {
        this.switchHttps = switchHttps;
    }

    public IGGSDKConstant.IGGIDC getDataCenter() {
        return dataCenter;
    }

    public void setDataCenter(IGGSDKConstant.IGGIDC dataCenter) {
        this.dataCenter = dataCenter;
    }

    public IGGSDKConstant.IGGIDC getRegionalCenter() {
        return regionalCenter;
    }

    public void setRegionalCenter(IGGSDKConstant.IGGIDC regionalCenter) {
        this.regionalCenter = regionalCenter;
    }

    public IGGSDKConstant.IGGFamily getFamily() {
        // Falls back to IGG when no family was set. IGGStorage reads this to pick the TW storage
        // host.
        return family == null ? IGGSDKConstant.IGGFamily.IGG : family;
    }

    public IGGSDKConstant.DeviceIdStrategy getDeviceIdStrategy() {
        return deviceIdStrategy;
    }

    public void setFamily(IGGSDKConstant.IGGFamily family) {
        this.family = family;
    }

    public String getEnhancedSecretKey() {
        return enhancedSecretKey;
    }

    public void setEnhancedSecretKey(String enhancedSecretKey) {
        this.enhancedSecretKey = enhancedSecretKey;
    }

    public boolean isChinaMainland() {
        return chinaMainland;
    }

    public void setChinaMainland(boolean chinaMainland) {
        this.chinaMainland = chinaMainland;
    }

    public boolean isUseExternalStorage() {
        return useExternalStorage;
    }

    public void setUseExternalStorage(boolean useExternalStorage) {
        this.useExternalStorage = useExternalStorage;
    }

    public IGGGameDelegate getGameDelegate() {
        return gameDelegate;
    }

    public void setGameDelegate(IGGGameDelegate gameDelegate) {
        this.gameDelegate = gameDelegate;
    }

    public boolean isUMSTransportSecurityEnabled() {
        return umsTransportSecurityEnabled;
    }

    public void setUMSTransportSecurityEnabled(boolean isEnabled) {
        umsTransportSecurityEnabled = isEnabled;
    }

    //#endregion SDK public property

    public interface IGGSDKinitFinishListener {
        /**
         * Called when the device id step ends; see the wrapper in initialize for the thread it may
         * run on.
         */
        void finish();
    }


    // App config keys
    public class AppConfigKeys {
        /**
         * A non-static inner class, but its compile-time constants can be read as
         * IGGSDK.AppConfigKeys fields without an instance.
         */
        public final static String APP_CONFIG_NOTIFICATION_NAME = "app_config_notification";

        /**
         * First start up App
         */
        public final static String firstStartUpKey = "FIRST_START_UP";
        /**
         * First login App
         */
        public final static String firstLoginKey = "FIRST_LOGIN";
    }
}

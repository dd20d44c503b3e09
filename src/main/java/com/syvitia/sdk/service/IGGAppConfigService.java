/*
 * Loads the app configuration in up to three stages: the static CDN address, then the dynamic CDN
 * address, then the URL built without a CDN type, and finally the locally saved copy. Each stage
 * starts a request and, on a fresh Timer, a 5000 ms LoadTask. It also stores an
 * AppConfigResponseListener in its own field, which the request callback looks up on arrival.
 * Whichever comes first for a stage wins: a valid reply ends the load or starts the next stage,
 * and a timeout does the same. Timeout, reply and field clearing are coordinated through
 * TimerTask.cancel() and the shared timer field. A successful load is serialized, Base64-encoded
 * and saved under "app_config", which the last fallback reads back.
 */
package com.syvitia.sdk.service;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.syvitia.sdk.IGGNotification;
import com.syvitia.sdk.IGGNotificationCenter;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.bean.IGGAppConfig;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.IGGService;
import com.syvitia.util.AsyncTask;
import com.syvitia.util.Base64;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.IGGBusinessFlowLogger;
import com.syvitia.util.LocalStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Service for getting app configuration information for the application.
 *
 */
public class IGGAppConfigService extends IGGService {

    /**
     * Notification name of App Config.
     */
    public static final String APP_CONFIG_NOTIFICATION_NAME  = "app_config_notification";

    private static String TAG = "IGGAppConfigService";
    /**
     * Backed by the "app_config_file" store; only the "app_config" key is written and read here.
     */
    private LocalStorage storage;
    /**
     * Only load() assigns this, so it holds the static-address request.
     */
    AsyncTask request;
    /**
     * One per stage, set when the stage starts and nulled by that stage's timeout, so a reply
     * arriving later is only logged.
     */
    AppConfigResponseListener defaultListener;
    AppConfigResponseListener cdnListener;
    AppConfigResponseListener sndListener;
    /**
     * Each stage puts a new Timer here, because a cancelled java.util.Timer cannot schedule
     * another task.
     */
    Timer timer;

    /**
     * Stage identifiers shared by LoadTask and AppConfigResponseListener to pick the next step.
     */
    private static final int LOAD_TYPE_DEFAULT = 1;
    private static final int LOAD_TYPE_CDN = 2;
    private static final int LOAD_TYPE_SND = 3;

    /**
     * Application configuration information listener interface.
     *
     */
    public interface AppConfigListener {

        /**
         * Load the application configuration information completion callback
         *
         * @param exception
         *            The error information, description error can view IGGException.
         * @param appConfig
         *            Application configuration information objects.
         */
        void onAppConfigLoadFinished(IGGException exception, IGGAppConfig appConfig);
    }

    /**
     * Invoked during initialization
     */
    public IGGAppConfigService() {
        // Needs IGGSDK's application to be available when the service is built.
        storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(), "app_config_file");
    }

    /**
     * Load the application configuration information.
     *
     * @param name
     *            Application configuration information Content of the file name before, does not contain an extension name.
     * @param contentFormat
     *            Application configuration information file format
     * @param listener
     *            Application configuration information to listen to objects
     */
    public void load(String name, IGGSDKConstant.IGGAppConfigContentFormat contentFormat,AppConfigListener listener) {

        // The timeout is scheduled first; its 5000 ms delay leaves ample time for defaultListener
        // to be set before LoadTask reads it. If every stage times out, the local fallback starts
        // after about 3 × 5000 = 15000 ms.
        LoadTask loadTask = new LoadTask(LOAD_TYPE_DEFAULT);
        timer = new Timer();
        timer.schedule(loadTask,5 * 1000);
        defaultListener = new AppConfigResponseListener(LOAD_TYPE_DEFAULT,name,contentFormat,listener,loadTask);
        // The listener is looked up when the response arrives, since the timeout task clears it.
        request = getRequest(IGGURLHelper.getAppConfigURL(name, contentFormat,IGGSDKConstant.CDNType.STATIC_ADDRESS),
                null, 5 * 1000, new IGGDefaultRequestHeaders(), new IGGService.HeadersRequestListener() {
                    @Override
                    public void onHeadersRequestFinished(IGGException exception, Map<String, List<String>> headerFieldsMap, String responseString) {
                        if (defaultListener != null) {
                            Log.i(TAG, "defaultRequestListener is not null");
                            defaultListener.onHeadersRequestFinished(exception, headerFieldsMap, responseString);
                        } else {
                            Log.i(TAG, "defaultRequestListener is null");
                        }
                    }
                });

    }

    /**
     * Second stage, reached when the first stage's reply is invalid or its timeout fires. Its
     * request is not kept in a field.
     */
    private void dynamicLoad(String name, IGGSDKConstant.IGGAppConfigContentFormat contentFormat,AppConfigListener listener){

        LoadTask loadTask = new LoadTask(LOAD_TYPE_CDN);
        timer = new Timer();
        timer.schedule(loadTask,5 * 1000);
        cdnListener = new AppConfigResponseListener(LOAD_TYPE_CDN,name,contentFormat,listener,loadTask);

        getRequest(IGGURLHelper.getAppConfigURL(name, contentFormat,IGGSDKConstant.CDNType.DYNAMIC_ADDRESS),
                null, 5 * 1000, new IGGDefaultRequestHeaders(), new IGGService.HeadersRequestListener() {
                    @Override
                    public void onHeadersRequestFinished(IGGException exception, Map<String, List<String>> headerFieldsMap, String responseString) {
                        Log.i(TAG, "dynamicLoad");
                        if (cdnListener != null) {
                            Log.i(TAG, "cdnRequestListener is not null");
                            cdnListener.onHeadersRequestFinished(exception, headerFieldsMap, responseString);
                        } else {
                            Log.i(TAG, "cdnRequestListener is null");
                        }
                    }
                });
    }

    /**
     * Third stage; if it fails or times out, the result comes from getLocalConfig().
     */
    private void sndLoad(String name, IGGSDKConstant.IGGAppConfigContentFormat contentFormat,AppConfigListener listener){

        LoadTask loadTask = new LoadTask(LOAD_TYPE_SND);
        timer = new Timer();
        timer.schedule(loadTask,5 * 1000);
        sndListener =  new AppConfigResponseListener(LOAD_TYPE_SND,name,contentFormat,listener,loadTask);

        getRequest(IGGURLHelper.getAppConfigURL(name, contentFormat),
                null, 5 * 1000, new IGGDefaultRequestHeaders(), new IGGService.HeadersRequestListener() {
                    @Override
                    public void onHeadersRequestFinished(IGGException exception, Map<String, List<String>> headerFieldsMap, String responseString) {
                        Log.i(TAG, "sndLoad");
                        if (sndListener != null) {
                            Log.i(TAG, "sndRequestListener is not null");
                            sndListener.onHeadersRequestFinished(exception, headerFieldsMap, responseString);
                        } else {
                            Log.i(TAG, "sndRequestListener is null");
                        }
                    }
                });
    }

    /**
     * Only reached after the stage check found no exception, so the listener receives the
     * request's none exception. The notification is posted and the config saved before the caller
     * is told.
     */
    private void finishLoad(IGGException exception,Map<String, List<String>> headerFieldsMap,String responseString ,AppConfigListener listener){
        IGGAppConfig iggAppConfig = IGGAppConfig.create(headerFieldsMap, responseString,DeviceUtil.getAppVersionName(IGGSDK.sharedInstance().getApplication()));
        postAppConfigNotification(iggAppConfig);
        saveLocalConfig(iggAppConfig);
        logLoadSuccess();
        listener.onAppConfigLoadFinished(exception, iggAppConfig);
    }

    @NonNull
    private void saveLocalConfig(IGGAppConfig iggAppConfig) {
        try {
            Log.i(TAG,"saveLocalConfig");
            ByteArrayOutputStream memoryStream = new ByteArrayOutputStream();
            ObjectOutputStream objectStream = new ObjectOutputStream(memoryStream);
            objectStream.writeObject(iggAppConfig);
            String result = new String(Base64.encode(memoryStream.toByteArray()));
            storage.writeString("app_config", result);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored or when decoding or deserializing throws anything,
     * including a failed cast.
     */
    private  IGGAppConfig getLocalConfig(){
        IGGAppConfig config = null;
        try {
             Log.i(TAG,"getLocalConfig");
             String appConfigString = storage.readString("app_config");

             // A missing or empty stored value leaves config null, yet the notification below is
             // still posted with null.
             if(appConfigString != null && !appConfigString.equals("")) {
                 byte[] jsonStringBytes = Base64.decode(appConfigString.getBytes());
                 ByteArrayInputStream jsonMemoryStream = new ByteArrayInputStream(jsonStringBytes);
                 ObjectInputStream jsonObjectStream = new ObjectInputStream(jsonMemoryStream);
                  config = (IGGAppConfig) jsonObjectStream.readObject();

             }
             // Skipped when an exception was thrown above, so a corrupt stored value posts no
             // notification.
             postAppConfigNotification(config);
        } catch (Exception e) {
            config = null;
        }
        return config;
    }

    /**
     * With a null config, the listener receives an error built from fixed codes and a null config;
     * otherwise it receives the none exception.
     */
    protected void notifyListener(AppConfigListener listener,IGGAppConfig config) {
        if(config != null){
            logLoadSuccess();
            listener.onAppConfigLoadFinished(IGGException.noneException(), config);
        }else{
            logLoadFail();
            listener.onAppConfigLoadFinished(IGGExceptionUtils.instantiatedIGGException(
                    "100101",
                    "10", 101), null);

        }
    }

    private void logLoadSuccess(){
        IGGBusinessFlowLogger.logi("AppConfig", "AppConfig Load Success");
    }

    private void logLoadFail(){
        IGGBusinessFlowLogger.logw("AppConfig","AppConfig Load Fail");
    }

    private void postAppConfigNotification(IGGAppConfig iggAppConfig) {
        Log.i(TAG,"postAppConfigNotification:" + iggAppConfig);
        IGGNotification notification = new IGGNotification(APP_CONFIG_NOTIFICATION_NAME, iggAppConfig);
        IGGNotificationCenter.sharedInstance().postNotification(notification);
    }

    /**
     * Per-stage callback; it remembers the name, format and caller listener so that the next stage
     * can be started with the same arguments.
     */
    private class AppConfigResponseListener implements IGGService.HeadersRequestListener{
        private AppConfigListener listener;
        private IGGSDKConstant.IGGAppConfigContentFormat contentFormat;
        private int type;
        private String name;
        private LoadTask loadTask;

        public AppConfigResponseListener(int type,String name , IGGSDKConstant.IGGAppConfigContentFormat contentFormat, AppConfigListener listener, LoadTask loadTask){
            this.type = type;
            this.name = name;
            this.contentFormat = contentFormat;
            this.listener = listener;
            this.loadTask = loadTask;
        }

        @Override
        public void onHeadersRequestFinished(IGGException exception,Map<String, List<String>> headerFieldsMap,String responseString) {
            Log.e(TAG,"timer.cancel");
            // Stops the current stage's timeout, so it does not start the next stage as well. A
            // timeout that has already started moves on by itself, so this reply is then dropped.
            if (!loadTask.cancel()) {
                return;
            }
            // At this point the field still refers to this stage's Timer, because a new stage only
            // starts after this task runs or from this reply. Cancelling it ends that Timer's
            // thread.
            timer.cancel();

            switch (type){
                case LOAD_TYPE_DEFAULT:
                    // A reply counts as valid only with no exception, a non-empty body and an
                    // "X-IGG" header. For example, a 200 body without that header still moves on
                    // to the next stage.
                    boolean defaultResponse = exception.isNone() && responseString != null
                            && !responseString.equals("") && headerFieldsMap.get("X-IGG") != null;
                    if(defaultResponse){
                        finishLoad(exception,headerFieldsMap,responseString,listener);
                    }else {
                        dynamicLoad(name,contentFormat,listener);
                    }
                    break;
                case LOAD_TYPE_CDN:
                    boolean cdnResponse = exception.isNone() && responseString != null
                            && !responseString.equals("") && headerFieldsMap.get("X-IGG") != null;
                    if(cdnResponse){
                        finishLoad(exception, headerFieldsMap,responseString,listener);
                    }else {
                        sndLoad(name,contentFormat,listener);
                    }
                    break;
                case LOAD_TYPE_SND:
                    boolean sndResponse = exception.isNone() && responseString != null
                            && !responseString.equals("") && headerFieldsMap.get("X-IGG") != null;
                    if(sndResponse){
                        finishLoad(exception,headerFieldsMap,responseString,listener);
                    }else {
                        // The last network stage failed, so the saved config, or null, decides
                        // between success and error.
                        IGGAppConfig localConfig = getLocalConfig();
                        notifyListener(listener,localConfig);
                    }
                    break;
            }
        }

        public AppConfigListener getListener() {
            return listener;
        }

        public IGGSDKConstant.IGGAppConfigContentFormat getContentFormat() {
            return contentFormat;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Timeout for one stage; it starts the next stage in place of the reply.
     */
    private class LoadTask extends TimerTask {

        int type;

        public LoadTask(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            // Ends this stage's Timer thread; the next stage makes its own Timer.
            timer.cancel();

            switch (type){
                case LOAD_TYPE_DEFAULT:
                    Log.i(TAG,"LOADDEFAULT");
                    // The next stage is started before this field is cleared. A reply that arrives
                    // in between is still dropped, because its loadTask.cancel() returns false
                    // once this task has started.
                    dynamicLoad(defaultListener.getName(),defaultListener.getContentFormat(), defaultListener.getListener());
                    defaultListener = null;
                    break;
                case LOAD_TYPE_CDN:
                    Log.i(TAG,"LOADCDN");
                    sndLoad(cdnListener.getName(),cdnListener.getContentFormat(),cdnListener.getListener());
                    cdnListener = null;
                    break;
                case LOAD_TYPE_SND:
                    Log.i(TAG,"LOADSND");
                    // The listener is taken before the field is cleared, so a late reply finds
                    // null while this timeout still has the caller to notify.
                    final AppConfigResponseListener respListener = sndListener;
                    sndListener = null;
                    final IGGAppConfig localConfig = getLocalConfig();
                    // The timeout result is delivered on the main thread. Other paths call the
                    // listener on whichever thread the request callback uses.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyListener(respListener.getListener(),localConfig);
                        }
                    });
                    break;
            }
            // Always cancels the static-address request held in request, whichever stage timed
            // out.
            request.cancel(true);
        }
    }
}

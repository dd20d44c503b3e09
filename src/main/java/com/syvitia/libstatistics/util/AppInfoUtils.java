/*
 * Reads the SDK settings: getAppKey takes the app key from the manifest meta-data, and the other
 * getters read back the PrefsStore entries that IggAgent.saveConfig writes, passing "" or false as
 * the default.
 */
package com.syvitia.libstatistics.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.syvitia.libstatistics.config.Config;

public class AppInfoUtils {

    private static String TAG = "Utils";

	/**
	 * Returns "" for a null context, a missing entry or any failure. An app with no meta-data at
	 * all has a null metaData bundle, and the exception this causes is caught below.
	 */
	public static String getAppKey(Context c) {
    	
        String ret = "";
        if (c == null) {
            return ret;
        }

        try {
            ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                Object value = ai.metaData.getString(Config.APP_KEY_META_NAME);
                if (value != null) {
                    ret = value.toString();
                } else {
                	// Diagnostic logging happens only when Config.isDebug is set.
                	if(Config.isDebug){
                		Log.e(TAG, "Could not read IGG_APPKEY meta-data from AndroidManifest.xml.");
                	}
                }
            }
        } catch (Exception e) {
        	if(Config.isDebug){
        		Log.e(TAG, "Could not read IGG_APPKEY meta-data from AndroidManifest.xml.");
                e.printStackTrace();
        	}
        }
        return ret;
    }
	
	
	public static String getAppId(Context context) {
		return PrefsStore.get(context, "app_id", "");
	}
	
	public static String getUrl(Context context) {
		return PrefsStore.get(context, "url", "");
	}
	
	public static String getUserId(Context context) {
		return PrefsStore.get(context, "userId", "");
	}
	
	public static String getChannel(Context context) {
		return PrefsStore.get(context, "channel", "");
	}
	
	public static String getLanguage(Context context) {
		return PrefsStore.get(context, "language", "");
	}
	
	/**
	 * Returned boxed, with false passed as the default.
	 */
	public static Boolean getIsGuest(Context context){
	    return PrefsStore.get(context, "key_isguest", false);
	}
}

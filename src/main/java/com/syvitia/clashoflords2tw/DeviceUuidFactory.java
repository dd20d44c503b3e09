/*
 * Keeps app identity data in the private preferences file device_id.xml: a device UUID, a login id
 * and a permissions flag. init must supply the activity before any call except openWifi, which
 * checks for null. deviceUuid returns the stored UUID if one exists. Otherwise it derives one from
 * the Wi-Fi MAC address, then from the Android ID, and falls back to a random UUID. It stores the
 * result so later calls return the same value.
 */
package com.syvitia.clashoflords2tw;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings.Secure;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUuidFactory {

    /**
     * One preferences file holds all three keys, which are read and written by the methods below.
     */
    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    protected static final String PREFS_LOGIN_ID = "login_id";
    protected static final String PERMISSIONS_FLAG = "Permissions_Flag";
    private static Activity s_OpenglActivity = null;
    
    public static void init(Activity activity) {
    	s_OpenglActivity = activity;
    }
    
    public static boolean haveIDCache()
    {
		final SharedPreferences prefs = s_OpenglActivity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE );
		final String id = prefs.getString(PREFS_DEVICE_ID, null);
		// A stored empty string counts as no cached id.
		if(id != null && !id.isEmpty()) {
			Log.v("col","vng haveIDCache is true");
			return true;
		}
		
		Log.v("col","vng haveIDCache is false");
		return false;
    }
    
    public static void setCacheLoginID(String strID)
    {
    	final SharedPreferences prefs = s_OpenglActivity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE );
    	final Editor edit = prefs.edit();
    	edit.putString(PREFS_LOGIN_ID, strID);
    	// commit writes synchronously, so the value is on disk before this returns.
    	edit.commit();
    }
    
    public static String getCacheLoginID()
    {
    	final SharedPreferences prefs = s_OpenglActivity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE );
    	// Returns null until setCacheLoginID has stored a value.
    	return prefs.getString(PREFS_LOGIN_ID, null);
    }
    
//  	****权限相关的标记信息
    public static void setPermissionsFlag() {
    	Log.v("permissions","permissions set flag = true");
    	final SharedPreferences prefs = s_OpenglActivity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE );
    	final Editor edit = prefs.edit();
    	edit.putBoolean(PERMISSIONS_FLAG, true);
    	edit.commit();
    }
    
    public static boolean getPermissionsFlag() {
    	final SharedPreferences prefs = s_OpenglActivity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE );
    	// Returns false until setPermissionsFlag has run once. After that it stays true.
    	return prefs.getBoolean(PERMISSIONS_FLAG, false);
    }

    public static UUID deviceUuid() {
        UUID deviceUuid = null;
        // Locking on the class keeps two threads from both finding no id and storing different
        // random UUIDs.
        synchronized (DeviceUuidFactory.class) {
            final SharedPreferences prefs = s_OpenglActivity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE );
            final String id = prefs.getString(PREFS_DEVICE_ID, null);
            
            if (id != null) {
                // Use the ids previously computed and stored in the prefs file
                deviceUuid = UUID.fromString(id);

            } else {
               final String sPhoneID = getPhoneID();

                // Derive the UUID from the phone ID, falling back on a random one,
                // and store it to the prefs file
                try {
                    if (sPhoneID != null) {
                        // nameUUIDFromBytes builds a name-based (MD5) UUID, so the same MAC or
                        // Android ID always produces the same UUID, even after the preferences are
                        // cleared.
                        deviceUuid = UUID.nameUUIDFromBytes(sPhoneID.getBytes("utf8"));
                    } else {
                        // A random UUID stays stable only through the stored preference.
                        deviceUuid = UUID.randomUUID();
                    }
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                // Write the value out to the prefs file
                prefs.edit().putString(PREFS_DEVICE_ID, deviceUuid.toString()).commit();
            }
        }
        return deviceUuid;
    }
    
    public static UUID getDeviceUuid() {
        return deviceUuid();
    }

    public static String getPhoneID() {
 	   // The MAC address is tried first and the Android ID second. The first null check always
 	   // passes, and null is returned only when both sources are rejected.
 	   String sPhoneID = null;
 	    if (sPhoneID == null) {
 	       sPhoneID = getLocalMacAddress();
 	    }
 	    
 	    if (sPhoneID == null) {
 	      sPhoneID = getAndroidID();
 	    }

 	    return sPhoneID;
 	}
    
    public static void openWifi() {
    	if (s_OpenglActivity != null) {
    		WifiManager wm = (WifiManager) s_OpenglActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    		// Wi-Fi is switched on only if it is off. It is never switched back off.
    		if (!wm.isWifiEnabled()) {
    			wm.setWifiEnabled(true);
    		}
    	}
    }
    
    /**
     * Returns the Wi-Fi MAC address in lower case, turning Wi-Fi on and
     * retrying when it is off and no address is known.
     * @return  mac address or null
     */
    public static String getLocalMacAddress() {
    	WifiManager wifi = (WifiManager)s_OpenglActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String sMac = info.getMacAddress();
        
        // Only when no address is known and Wi-Fi is off: Wi-Fi is enabled and polled up to 10
        // times, 500 ms apart. The calling thread can block for about 5 seconds, and Wi-Fi is left
        // on afterwards.
        if (sMac == null && wifi.isWifiEnabled() == false) {
        	System.out.println("Mac is Null try to Get MacAddress");
        	wifi.setWifiEnabled(true);
        	for(int i=0; i<10; i++) {
        		System.out.println("Try Times:" + i);
        		WifiInfo _info = wifi.getConnectionInfo();
        		sMac = _info.getMacAddress();
        		if (sMac != null) 
        			break;
        		
        		try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	}
        }
        // Values of eight characters or fewer are rejected, and so is the fixed address that
        // Android 6 and later report to every app in place of the real one. The result is lower
        // case.
        if (sMac == null || sMac.length() <= 8 || "02:00:00:00:00:00".equals(sMac)) {
        	Log.d("getLocalMacAddres","error"); 
        	return null;
        } else {
        	Log.d("getLocalMacAddress","seccess"); 
        	return sMac.toLowerCase();
        }
    }
    
    public static String getDeviceID() {
        // Always returns null.
        return null;
    }
    public static String getAndroidID() {
        // The value is accepted only when it is longer than 8 characters and differs from the
        // listed constant. Otherwise the method returns null, so getPhoneID falls through to a
        // random UUID.
        String Android_ID = Secure.getString(s_OpenglActivity.getContentResolver(), Secure.ANDROID_ID);
        if (Android_ID != null && Android_ID.length() > 8 && !"9774d56d682e549c".equals(Android_ID))//"9774d56d682e549c":Known bug 
        	Log.d("getAndroidID","seccess");
        else {
        	Log.d("getAndroidID","error");
        	Android_ID = null;
        }
        return Android_ID;
    }
}

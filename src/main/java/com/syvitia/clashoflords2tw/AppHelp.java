/*
 * Gathers device details and places a launcher shortcut for the app, using the col instance given
 * to init for context, resources and window access. createShortCut first checks a stored
 * preference. It then checks the launcher's favorites, found by scanning installed content
 * providers for one guarded by the launcher's read-settings permission, and only after both checks
 * does it broadcast an install request. getCollectDeviceInfo joins phone id, version code, build
 * fields, screen size and network type into one @-separated string. The static helpers each read a
 * single value straight from a system service.
 */
package com.syvitia.clashoflords2tw;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.List;

/**
 * These are shortcut and device-info helpers. init must be called before any instance method,
 * since they all use mActivity.
 */
public class AppHelp{
	
	
	 private static final String PREFS_NAME = "MYAPPHELP";
	 private col mActivity=null;		 
	 
	public AppHelp(){
		
	}
	public void init(col actInstance){
		mActivity=actInstance;
	}

	/**
	 * 获得系统的授权
	 */
    private String getAuthorityFromPermission(Context context, String permission) {
        // Returns the authority of the first provider, across all installed packages, whose read
        // or write permission equals the given one. The result is null when the permission is
        // empty or nothing matches.
        String authority = null;
        
      	if (!TextUtils.isEmpty(permission)) { 
	    	/*从系统中查询相关的授权信息系统中所有的ContentProvider（内容提供者组件）*/         
	         final List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
	         if (packInfos != null) {
	         	/*遍历所有的内容提供者组件*/
	            for (PackageInfo info : packInfos) {
	            	final ProviderInfo[] providers = info.providers;
	                if (providers != null) {
	                   for (ProviderInfo provider : providers) { 
	                         if (permission.equals(provider.readPermission)
	                                || permission.equals(provider.writePermission)) {
	                                   	/*当该内容提供者的读写权限合法*/
	                               return provider.authority;
	                           }      
	                     }
	                }
	          	}
	         }
	        
	    }
	    return authority; 
	} 
   /**
    * 判断是否有桌面快捷方式
    * 
    * @return 返回true为有，false为没有
    */
    private boolean hasShortcut()
    {
        String AUTHORITY = getAuthorityFromPermission(
        		mActivity.getApplicationContext(), 
        		"com.android.launcher.permission.READ_SETTINGS");
        
        Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/favorites?notify=true");
        // Matches only rows whose title equals the app name, so a shortcut with a different title
        // is not found.
        Cursor c = mActivity.getContentResolver().query(CONTENT_URI,
                new String[]
                { "title" }, "title=?",
                new String[]
                { mActivity.getString(R.string.app_name) }, null);
        // True when at least one matching row exists; a null cursor counts as no shortcut.
        boolean has = c != null && c.moveToNext();
        if (c != null)
            c.close();
        return has;
  
    } 
    
    /**
     * 创建桌面快捷方式
     */
    public void createShortCut()
    {
    	try{
	        SharedPreferences settings = 
	        mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	 
	        // The stored flag is checked first, so the provider scan and query are skipped once a
	        // shortcut has been requested.
	        boolean hasShortCut = settings.getBoolean("hasShortcut", false);
	        if(hasShortCut || hasShortcut()){
	        	return;
	        }
	        
	        if(null != settings){
	        	SharedPreferences.Editor editor  =  settings.edit();
	        		
	        	if(null != editor){
	        		
	        		// The flag is committed before the broadcast is built, so a failure later in
	        		// this method still marks the shortcut as done and it is not retried.
	        		editor.putBoolean("hasShortcut", true);
	        		editor.commit();
	        	}

	        }
	        
	        
	        Intent shortcutintent =
	            new Intent(
	            		"com.android.launcher.action.INSTALL_SHORTCUT");
	        
	        // 不允许重复创建  
	        shortcutintent.putExtra("duplicate", false); 
	        
	        // 需要现实的名称  
	        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
	               mActivity.getString(R.string.app_name));
	        
	        // 快捷图片 
	        Parcelable icon = Intent.ShortcutIconResource.fromContext( 
	                                   mActivity.getApplicationContext(), 
	                                   R.drawable.icon);                 
	        
	        shortcutintent.putExtra(
	      		  Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
	      
	        // 设置关联程 
	        
	       
	        ComponentName comp = new ComponentName(
	        		mActivity.getPackageName(),
	        		mActivity.getPackageName() 
	        		+ "." 
	        		+ mActivity.getLocalClassName());
	       
	        // The target is the package name plus the activity's local class name, for example
	        // package p and local name col give p.col, so the shortcut opens that same activity.
	        Intent mainIntent = 
	        		new Intent(Intent.ACTION_MAIN)
	        		.setComponent(comp); 
	        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
	        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainIntent);
	      
	          // 发送广播
	        mActivity.sendBroadcast(shortcutintent);
	        
    	}catch(Exception e){
    		e.printStackTrace();
    	}
      
    
    }   
    
	/**
	 *收集终端设备信息
	 */ 
	public String getCollectDeviceInfo() {   
	   	// Stays empty when the package lookup throws NameNotFoundException.
	   	String strL="";
	  
	    try { 
	    	PackageManager pm = mActivity.getPackageManager();
	        PackageInfo info = pm.getPackageInfo(mActivity.getPackageName(), 0); 
	        // build strL 
	    	StringBuilder reportText = new StringBuilder();
	    	
	    	//phoneid
	    	String phoneid=DeviceUuidFactory.getPhoneID();
	    	// Fields are joined with @ in this order, for example
	    	// id@12@device@maker@9@1080*1920@WIFI, and the final network part has no trailing @.
	    	reportText.append(phoneid + "@");
	    	
	    	//ver
	    	reportText.append(info.versionCode + "@" );
	    	
	    	//sysver
	    	reportText.append(Build.DEVICE+"@");    	
	       	reportText.append(Build.MANUFACTURER+"@");
	    	reportText.append(Build.VERSION.RELEASE+"@");

	    	//display
	    	DisplayMetrics dm = new DisplayMetrics();
	    	mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	        // Width comes before height, both in pixels, as reported by the default display's
	        // metrics.
	        String strPM=dm.widthPixels + "*" + dm.heightPixels;
	    	reportText.append(strPM + "@");
	    	
	    	//network
	    	reportText.append(getNetworkAvailable(mActivity).replace(" ", ""));
	    	
	    	Log.v("getCollectDeviceInfo", reportText.toString() + "success1");
	    	strL= reportText.toString();    	
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }  
	    
	
	    return strL;
	} 
	
    private static String getNetworkAvailable(Context context) {
        // Returns the type name of the first network in CONNECTED state. When there is no
        // connectivity service or no connected network, it returns the string false instead.
        ConnectivityManager connectivity = 
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return "false";
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                	if(info[i].getState() == NetworkInfo.State.CONNECTED){
                		
                			return info[i].getTypeName().toString();
                		}

                }
            }
        }

        return "false";
    }
	    	
 
	/**
	 * 获取phone的ID信息
	 */   
    public static String getAid(Context context){
    	return Settings.Secure.getString(
    			context.getContentResolver(),
    			Settings.Secure.ANDROID_ID);
    }
    
	/**
	 * 获取phone的mac地址
	 */     
    public static String getLocalMacAddress(Context context) {	
    	WifiManager wifi = (WifiManager) context.getSystemService(
    			Context.WIFI_SERVICE);    	
    	WifiInfo info = wifi.getConnectionInfo();    	    	    	  	    		
        return info.getMacAddress(); 
    }
    
	
	/**
	 * 手机IMEI号，始终返回null
	 */ 
    public static String getIMEI(Context context){    	
    	return null;
    }
   
	/**
	 *获取手机型号
	 */ 
    public static String getDeviceInfo(){
    	return android.os.Build.MODEL;
    }

}

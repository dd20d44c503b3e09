/*
 * Static helpers used across the app: they read text files, report locale, device, carrier and
 * network facts, post a status-bar notification, send an HTTP POST, and check whether the app is
 * on top or the device has an su binary. The Wi-Fi, carrier, version and connection lookups all go
 * through the object handed to init, so init must run first. Most lookups catch every exception
 * and return "", null or false instead of failing. Several results (version, phone time,
 * connection state) are returned as UTF-8 bytes rather than strings.
 */
package com.syvitia.clashoflords2tw;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 一些通用工具方法
 */

public class CommonUtility {
	
	/**
	 * One id serves two steps: it names the channel created on Android 8 and later, and the
	 * builder uses it to post. If the two differed, the notification would have no channel to go
	 * to.
	 */
	public static String channeId = "COL2TW";
	
    /**
     * Set by init and read by getWifiAddress, getOperCode, getOperName, getVersion and
     * getConnectState. While it is null, the first four hit their catch blocks and return "" or
     * null. getConnectState has no catch block, so it throws.
     */
    private static col s_col = null;
    
    public static void init(col activity) {
        s_col = activity;
    }
	
	/***
     * 生成一个目录
     * @param sPath  要生成的路径
     * @return 目录原本已存在时返回 true
     */
    public static boolean mkDir(String sPath) {

       // True only when the path already existed. A directory that was just created and one that
       // could not be created both return false, because the result of mkdirs is not checked.
       try {
           File file = new File(sPath);
           if (!file.exists())
           {
               file.mkdirs();
           } else {
               return true;
           }
       } catch(Exception e) {
           e.printStackTrace();
       }
       return false;
    }
    
    /***
     * 删除一个文件
     * @param sPath  要删除的路径
     */
    public static boolean delFile(String sPath) {

        try {
            File file = new File(sPath);
            // File.delete gives false for a missing file or one that could not be removed. An
            // exception also ends in false.
            return file.delete();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
     }
    
    /***
     * 获得一个文件的内容
     * @param file  要读的文件
     */
    public static String getFileText(File file) {
    	try {
            // FileReader decodes with the platform default charset. Any read error is caught and
            // the method returns null.
            BufferedReader reader = new BufferedReader(new FileReader(file));
            StringBuffer sb = new StringBuffer();
            String line = null;
            // Lines are rejoined with the system line separator, so the original terminators are
            // not kept and a trailing newline is lost. For example, "a\r\nb\n" on a device using
            // "\n" comes back as "a\nb". An empty file gives "".
            String sSplit = System.getProperty("line.separator");
            line = reader.readLine();
            while (line != null) {
                if (sb.length() == 0)
                    sb.append(line);
                else {
                    sb.append(sSplit + line);
                }
                line = reader.readLine();
            }
            reader.close();
            return sb.toString();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /***
     * 获得一个文件的内容
     * @param sPath  要读的文件的路径
     */
    public static String getFileText(String sPath) {
    	File file = new File(sPath);
        // A missing path returns null at once, without trying to open the file.
        if (file.exists()) {
            return getFileText(file);
        }
        return null;
    }
    
    /***
     * 得到文件按照指定分隔符进行分割
     * @param sPath  要读的文件的路径
     * @param split  分隔符
     */
    public static String[] getFileBySplit(String sPath,String split) {
    	String sTxt = getFileText(sPath);
        if (sTxt == null)
            return null;
        // String.split treats the separator as a regular expression, so "." or "|" must be escaped
        // by the caller. Trailing empty pieces are dropped.
        return sTxt.split(split);
    }
    
    /***
     * 获得时区
     */
    public static String getTimeZone() {
    	try {
            TimeZone tz = TimeZone.getDefault();
            // The raw offset is in milliseconds and ignores daylight saving. Integer division by
            // 3600000 truncates toward zero. For example, +5:30 (19800000 ms) gives "5" and -3:30
            // gives "-3".
            return String.valueOf((tz.getRawOffset()/3600000));
        } catch(Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /***
     * 得到系统语言类型
     * 		返回小写表示法，zh；返回大写表示法，ZH
     */
    public static String getLanguage() {
    	String language = "";
    	try {
    		// Locale.getLanguage returns the lower-case code, for example "zh", and "" when the
    		// locale has no language.
    		language = Locale.getDefault().getLanguage();
    		if (language == null)
    			language = "";
        } catch(Exception e) {
            e.printStackTrace();
        }
        return language;
    }
    
    /***
     * 得到系统 Country 类型
     * 		返回小写表示法，en；返回大写表示法，US
     */
    public static String getCountry() {
    	String country = "";
    	try {
    		// This may be "" when the default locale carries no country.
    		country = Locale.getDefault().getCountry();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return country;
    }
    
   /***
    * 得到系统设备号
    */
    public static String getImei()  {
    	// Always returns an empty string. No device identifier is read.
    	return "";
    }
    
    /***
     * 得到序列号
     */
     public static String getSerialNumber()  {

    	String sNum = "";
     	try {
     		// Any null from Build is turned into "", so callers never receive null.
     		sNum = Build.SERIAL;
     		if (sNum == null)
     			sNum = "";
         } catch(Exception e) {
             e.printStackTrace();
         }
         return sNum;
     }
     
     
     /***
      * 得到Mac地址
      */
      public static String getWifiAddress() {

     	String wifiAddress = "";
      	try {
      		// The Wi-Fi service comes from the application context. Any failure, including init
      		// not having run, leaves the result as "".
      		WifiManager wifimanager = (WifiManager)s_col.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      	    WifiInfo info = wifimanager.getConnectionInfo();
      	    wifiAddress = info.getMacAddress();
      	    if (wifiAddress == null)
      	    	wifiAddress = "";
         	} catch(Exception e) {
         		e.printStackTrace();
         	}
         	return wifiAddress;
      }
      
      
       /***
        * 得到设备类型
        */
       public static String getDeviceModel() {

     	String sType = "";
        try {
           sType = Build.MODEL;
           if (sType == null) 
        	   sType = "";
        } catch(Exception e) {
           e.printStackTrace();
        }
        return sType;
      }
      
       /***
        * 得到设备生产商
        */
        public static String getFacturer() {

      	String sType = "";
         try {
        	sType = Build.MANUFACTURER;
            if (sType == null) 
        	    sType = "";
         } catch(Exception e) {
            e.printStackTrace();
         }
         return sType;
       }
         
        /***
         * 得到设备系统版本
         */
         public static String getDeciveVersion() {

       	String sType = "";
          try {
             sType = Build.VERSION.RELEASE;
             if (sType == null) 
         	   sType = "";
          } catch(Exception e) {
             e.printStackTrace();
          }
          return sType;
        }
         
          /***
           * 得到运营商编号
           */
           public static String getOperCode() {
 
         	String sCode = "";
             try {
              // getSimOperator returns the SIM's MCC+MNC digits, and an empty string when no SIM
              // is ready.
              TelephonyManager phoneMgr=(TelephonyManager)s_col.getSystemService(Context.TELEPHONY_SERVICE);
              if (phoneMgr != null)
                 sCode = phoneMgr.getSimOperator();
           	  // Only the previous statement belongs to the if, so this null check runs whether or
           	  // not a TelephonyManager was returned.
           	  if (sCode == null)
           		 sCode = "";
             } catch(Exception e) {
                e.printStackTrace();
             }
             return sCode;
           }
               
           /***
            * 得到运营商名字
            */
            public static String getOperName() {
  
          	String sName = "";
              try {
               // Same pattern as getOperCode, but it reads the operator's display name instead of
               // its code.
               TelephonyManager phoneMgr=(TelephonyManager)s_col.getSystemService(Context.TELEPHONY_SERVICE);
               if (phoneMgr != null)
                   sName = phoneMgr.getSimOperatorName();
            	  if (sName == null)
            		  sName = "";
              } catch(Exception e) {
                 e.printStackTrace();
              }
              return sName;
            }
            
            /***
             * 发送后台通知
             * @param context
             * @param id  通知号
             * @param sMessage  要发送的通知消息
             */
            public static void putNotification(Context context,int id,String sMessage) {
            	Log.v("notify", "putNotification");
            	// Delegates with fixed extras: id "1" and line "0".
            	putNotification2(context,id,sMessage,"1","0");
            }
            
            /***
             * 发送后台通知
             * @param context
             * @param id  通知号
             * @param sMessage  要发送的通知消息
             */
            public static void putNotification2(Context context,int id,String sMessage,String sid,String sGameLine)
            {
            	Log.v("notify", "putNotification2");
	    	// The same drawable serves as the small status-bar icon and as the image inside the
	    	// custom layout.
	    	int icon = R.drawable.icon;
	    	try {
	    		long when = System.currentTimeMillis();
	    		Date dNow = new Date(when);
	    		// The date appears in the custom layout as, for example, "2024-01-31". Only the
	    		// day is shown, not the time.
	    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	    		String sTime = formatter.format(dNow);
	    		String title = context.getString(R.string.app_name);
	    		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
	    		contentView.setImageViewResource(R.id.image, icon);
	    		contentView.setTextViewText(R.id.title, title);
	    		contentView.setTextViewText(R.id.text, sMessage);
	    		contentView.setTextViewText(R.id.time, sTime);

	    		ComponentName comp = new ComponentName(context.getPackageName(), context.getPackageName()+".col");
	    		// The notification id is the request code, so each id keeps its own
	    		// PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of one shown under the
	    		// same id.
	    		Intent notificationIntent = new Intent(context, MyReceiver.class);
	    		// These two extras reach MyReceiver when the user taps the notification.
	    		notificationIntent.putExtra("m_qid",sid);
	    		notificationIntent.putExtra("m_line",sGameLine);
	    		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    	    PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	    		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    		// Channels exist only from Android 8. Calling create again with an existing id
	    		// does not reset that channel, so it is safe to do this on every post.
	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	    			NotificationChannel channel = new NotificationChannel(channeId, "ChannelLove", NotificationManager.IMPORTANCE_HIGH);
	    			channel.enableLights(true);
	    			channel.setLightColor(Color.GREEN);
	    			channel.setShowBadge(true);
	    			notificationManager.createNotificationChannel(channel);
	    		}
	    		// The builder must receive the same channel id that was just registered.
	    		Notification notification = new NotificationCompat.Builder(context,channeId)
	    			.setSmallIcon(icon)
	    			.setTicker(sMessage)
	    			.setContentTitle(title)
	    			.setContentText(sMessage)
	    			.setWhen(when)
	    			.setAutoCancel(true)
	    			.setContentIntent(contentIntent) // 设置PendingIntent
	    			.build();

	    		// This assignment replaces every flag the builder set with auto-cancel alone.
	    		notification.flags = Notification.FLAG_AUTO_CANCEL; //点击系统通知，则通知自动消失
	    		// The custom RemoteViews takes the place of the standard layout built from the
	    		// title and text. What the user sees comes from custom_notification.
	    		notification.contentView = contentView;
	    		// Posting again with the same id replaces the notification already shown under
	    		// that id.
	    		notificationManager.notify(id, notification);
	    	} catch(Exception e) {
	    		// Any failure here is swallowed, and no notification appears.
	    		e.printStackTrace();
	    	}
    	}
            
            /***
             * Http协议post方式发送信息
             * @param url
             * @param httpEnt
             * @return
             */
             public static HttpResponse httpPostDo(String url, HttpEntity httpEnt) {
            	    // A new client is built on every call. Any failure, such as an unreachable
            	    // host, returns null, so callers must check for null before reading the
            	    // response.
            	    HttpResponse response = null;
            		try {
                    	HttpClient httpClient = new DefaultHttpClient();
                    	HttpPost httpPost = new HttpPost(url);
                    	
                    	httpPost.setEntity(httpEnt);
                    	response = httpClient.execute(httpPost);
            		} catch(Exception e) {
            			e.printStackTrace();
            		}
            		return response;
            	}
             
             /***
              * 得到应用程序的版本号
              * @return
              */
              public static byte[] getVersion() {
                 byte[] buffer = null;
                 try {
                       // 获取packagemanager的实例
                       PackageManager packageManager = s_col.getPackageManager();
                       PackageInfo packInfo = packageManager.getPackageInfo(
                    		 s_col.getPackageName(), 0);
                       // versionName is encoded as UTF-8 bytes. The method returns null if the
                       // lookup fails, for example before init.
                       String version = packInfo.versionName;
                       buffer = version.getBytes("UTF-8");
                       return buffer;
                 } catch (Exception e) {
                       e.printStackTrace();
                 }
                 return buffer;
              }
              
              //判断程序是否在前台
              public static boolean isTopActivity(Context context){
          		// 程序A的包名
  				String packageName = "com.syvitia.clashoflords2tw";
  		
  				// Only the top task is fetched, and its top activity's package is compared with
  				// the fixed package name. An empty task list leaves the result false.
  				boolean isTopActivity = false;
  		
  				// 获得ActivityManager服务的对象
  				ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
  				// 获得当前运行的task信息
  				List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
  				if (tasksInfo.size() > 0) {
  					System.out.println("---------------包名-----------"
  							+ tasksInfo.get(0).topActivity.getPackageName());
  					// 取栈顶Activity所属的包名，与本程序的包名做比较
  					if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName())) {
  						isTopActivity = true;
  					}
  				}
  				return isTopActivity;
  			}
              
              /***
               * 得到手机本地时间
               * @return
               */
               public static byte[] getPhoneTime() {
                	byte[] buffer = null;
                	try {
                   		// Milliseconds since the epoch, as decimal text (currently 13 digits),
                   		// encoded in UTF-8.
                   		Date dd = new Date();
                   		long time = dd.getTime();
                   		String sTime = Long.toString(time);
                   		Log.v("MainStadyService", "getPhoneTime is " + sTime);
                   		buffer = sTime.getBytes("UTF-8");
                   		return buffer;
                	} catch(Exception e) {
                   		e.printStackTrace();
                	}
                	return buffer;
               }
               
               /***
                * 判断是否已经被ROOT
                * @return
                */
                public static boolean isRoot() {
                	boolean rootOrNot = false;
                	try {
                	    // Returns true when an su binary exists at either of the two fixed paths,
                	    // and false when neither exists.
                	    if ((!new File("/system/bin/su").exists())
                	         && (!new File("/system/xbin/su").exists())) {
                	        rootOrNot = false;
                	    } else {
                	        rootOrNot = true;
                	    }
                	} catch (Exception e) {
                		e.printStackTrace();
                	}
                	return rootOrNot;  
                }
               
               /***
                * 判断网络是否连接状态 
                */
                public static byte[] getConnectState() throws UnsupportedEncodingException {
                	 // Wi-Fi is checked first, so a device with both connections reports "wifi".
                	 // CONNECTING counts as connected. The result is "wifi", "mobile" or "not
                	 // connect" as UTF-8 bytes. With no catch block, a null s_col or missing Wi-Fi
                	 // network info makes this throw.
                	 ConnectivityManager manager = (ConnectivityManager) s_col.getSystemService(Context.CONNECTIVITY_SERVICE); 
                	 State state = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); 
                	 String sInfo = "not connect";
                	 if (state ==State.CONNECTED || state ==State.CONNECTING ) {
                		 sInfo = "wifi";
                	 } else {
                		 // A device without a mobile radio has no such network.
                		 state = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? State.UNKNOWN
                				 : manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                		 if (state ==State.CONNECTED || state ==State.CONNECTING ) {
                			 sInfo = "mobile";
                	 	}
                	 }
                	 return sInfo.getBytes("UTF-8");
                }
}

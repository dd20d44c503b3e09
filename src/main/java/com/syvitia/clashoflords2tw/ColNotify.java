/*
 * Registers and unregisters the device with a push service over HTTP, each request on a newly
 * started thread. init must supply the col activity first: registration reads the GCM registration
 * ID through it, and unregistration reads its m_regId field. Registration sends nothing unless
 * that registration ID is non-empty; it posts the two passed IDs together with device, locale and
 * carrier details from CommonUtility and identifier.
 */
package com.syvitia.clashoflords2tw;

import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ColNotify
{
	private static col s_OpenglActivity = null;
	public static void init(col activity)
	{
		s_OpenglActivity = activity;
	}
    /**
     * Returns at once; the request and any failure stay on the new thread.
     */
    public static void registerNotify(String iggid, String gameid)
    {
        new Thread(){    
            public void run(){
                ColNotify.registerNotifyThread(iggid,gameid);
            }
        }.start();
    }
    

    
    /**
     * Every exception, network failures included, ends in a printed stack trace; no result reaches
     * the caller.
     */
    private static void registerNotifyThread(String iggid, String gameid)
    {
    	
        try {
			String regId = GCMRegistrar.getRegistrationId(s_OpenglActivity);

			if (regId != null && !regId.isEmpty()) {
				Log.v("my regid is", " my regid is " + regId);

				String sTimeZone = CommonUtility.getTimeZone();
				String sCountry = CommonUtility.getCountry();
				try {
					AdvertisingIdClient.Info ainfo = AdvertisingIdClient.getAdvertisingIdInfo(col.getContext());
					ainfo.getId();
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (GooglePlayServicesRepairableException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (GooglePlayServicesNotAvailableException e1) {
					e1.printStackTrace();
				}
				DeviceUuidFactory.getAndroidID();

				Log.v("registerNotify", "iggid:" + iggid + " gameid:" + gameid);
				String url = "http://push.example/api/register_device.php";

				// Fields are key=value pairs joined by '&' in query-string form; d_type is 3 in
				// every request.
				String sData = "iggid=" + iggid + "&g_id=" + gameid + "&d_type=3&d_regid=" + regId + "&tz_timezone=" + sTimeZone + "&d_country=" + sCountry + "&d_language=" + CommonUtility.getLanguage() + "&d_adid=" + identifier.getAdvertisingId() + "&d_serial_id=" + CommonUtility.getSerialNumber() + "&d_model=" + CommonUtility.getDeviceModel() + "&d_manufacturer=" + CommonUtility.getFacturer() + "&d_os_version=" + CommonUtility.getDeciveVersion() + "&d_operator_code=" + CommonUtility.getOperCode() + "&d_operator_name=" + CommonUtility.getOperName();

				Log.v("registerNotify", "url is " + url);
				Log.v("registerNotify", "url  data is " + sData);

				// The server's reply is only logged.
				String res = NetTool.httpPost(url, sData);
				Log.v("registerNotify", "result is " + res);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * The registration ID here comes from the activity's m_regId field, not from GCMRegistrar as
     * in registerNotifyThread.
     */
    public static void unRegisterNotify(String iggid)
    {
        Log.v("unRegisterNotify", "iggid:" + iggid);
        String url = "http://push.example/api/unregister_device.php?iggid=" + iggid + "&d_regid=" + s_OpenglActivity.m_regId;
        Log.v("unRegisterNotify", "url is " + url);
        httpGetNewThread( url );
    }


    /**
     * Fire-and-forget: the caller gets no status or response.
     */
    public static void httpGetNewThread(final String url)
    {
        new Thread(){    
            public void run(){
                ColNotify.httpGet(url);
            }
        }.start();
    }
    /**
     * Uses a new client per call; the body is read and logged only on HTTP 200, other statuses are
     * ignored, and finally shuts the client down on every path.
     */
    private static void httpGet(String url)
	{
		HttpClient client = new DefaultHttpClient();
		HttpGet getUrl = new HttpGet(url);
		try
		{
            Log.v("httpGet", "httpGet url is " + url);
			HttpResponse response = client.execute(getUrl);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				HttpEntity entity = response.getEntity();
				String responseBody = EntityUtils.toString(entity);
                Log.v("httpGet", "httpGet response is " + responseBody);
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
        catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Releases the connection, with any response body left unread.
			client.getConnectionManager().shutdown();
		}

	}

}

/*
 * Supplies device identifiers: an MD5 hex helper, the advertising ID from Google Play services,
 * and a prefixed device ID string. init stores the col activity, which getAdvertisingId and
 * getPhoneIDNew both use. On Android N and later it fetches the advertising ID on a new thread,
 * because that lookup blocks.
 */
package com.syvitia.clashoflords2tw;

import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class identifier {

	static final String autoIGGAccountHttpDo_android = "autoIGGAccountHttpDo_android";
	static final String autoIGGAccountHttpDo_advid = "autoIGGAccountHttpDo_advid";

	static col m_action = null;
	/**
	 * Stays empty until the background lookup finishes, and init never fills it before Android N.
	 */
	static String m_sAdid = "";
	static final String COL_QZ = "col";

	public static void init(col action) {
		m_action = action;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					m_sAdid = getAdvertisingId();
				}
			}).start();
		}
	}

	public static String getMD5(String msg) {

		String szRet = "";
		try {
			Log.v(COL_QZ, "MD5 begin is " + msg);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(msg.getBytes("UTF-8"));
			byte[] bytes = md5.digest();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// Single-digit hex values get a leading zero, so 0x0A becomes "0a". Each of the 16
				// digest bytes then yields two characters, giving a 32-character string.
				if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
					buffer.append("0").append(Integer.toHexString(0xFF & bytes[i]));
				} else {
					buffer.append(Integer.toHexString(0xFF & bytes[i]));
				}
			}
			szRet = buffer.toString();
			Log.v(COL_QZ, "MD5 end is " + szRet);
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {
		}

		// An empty string means hashing or UTF-8 encoding failed.
		return szRet;
	}

	public static void autoIGGAccountHttpDo(String sPostFiled, String sType)
			throws NoSuchAlgorithmException {
	}

	public static byte[] getIMSI() {
		Log.v(COL_QZ,"acme getIMSI the VERSION SDK is " + Build.VERSION.SDK_INT);

		return null;
	}

	public static String getAdvertisingId() {
		AdvertisingIdClient.Info adInfo = null;
		String id = "";
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(m_action.getApplicationContext());
			id = adInfo.getId();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
		// Any of the caught failures leaves the result as the empty string.
		return id;
	}

	public static void setPhoneIDNew() {
	}

	public static String getPhoneIDNew() {
		// When requestPermissions returns true, no ID is made and the empty string is returned.
		if (m_action.requestPermissions()) {
			Log.v("ColIGGIdsManager","acme getPhoneIDNew m_action.requestPermissions() return null");
			return "";
		}
		String szPhoneDeviceID = ColIGGIdsManager.syncCreateADID();
		// A non-empty advertising ID gives "adid=<id>"; a null or empty one falls back to a new
		// UUID as "guid=<uuid>".
		if (szPhoneDeviceID == null || szPhoneDeviceID.isEmpty()) {
			szPhoneDeviceID = ColIGGIdsManager.createUUID();
			szPhoneDeviceID = "guid=" + szPhoneDeviceID;
		}
		else {
			szPhoneDeviceID = "adid=" + szPhoneDeviceID;
		}
		Log.v("ColIGGIdsManager","acme getPhoneIDNew is " + szPhoneDeviceID);
		return szPhoneDeviceID;
	}
}

package com.syvitia.clashoflords2tw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.bill.BillingManager;
import com.syvitia.localService.localPush;
import com.syvitia.wegamers.sns.sdk.WeGamers;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's main activity and the program's start: it sets up the bridge classes the native
 * engine calls and hands the engine its callbacks through m_jniCallback.
 */
public class col extends Activity {
	public static col s_Instance = null;
	public static jniCallback m_jniCallback = null;

	public AppHelp m_AppHelp = null;
	public UncaughtExceptionHandler m_CrashHandler = null;

	public static Context getContext() {
		return s_Instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_Instance = this;
		m_jniCallback = new jniCallback();

		CommonUtility.init(this);
		ColService.init(this);
		localPush.init(this);
		gem_webview.init(this);
		url.init(this);
		DeviceUuidFactory.init(this);

		m_AppHelp = new AppHelp();
		m_AppHelp.init(this);

		GoogleAdmobMgr.initAdsVideo(this, m_jniCallback);

		m_CrashHandler = new UncaughtExceptionHandler();
		m_CrashHandler.setContext(this);
		m_CrashHandler.autoSendLog();
		Log.v("col", "onCreate done");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_jniCallback.nativeOnPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		s_Instance = null;
	}

	public static void tapjoyOfficeInit(String iggId) {
		Tapjoy.setUserID(iggId);
	}

	public void sendAFSignUp(String iggId) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("userid", iggId);
		AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_complete_registration", eventValue);
	}

	public void initWeGameData(String iggId, String playerName) {
		WeGamers.setGameUser(iggId, playerName);
	}
}

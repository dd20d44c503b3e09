package com.syvitia.clashoflords2tw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.syvitia.localService.localPush;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;

/**
 * The game's main activity and the program's start: it sets up the bridge classes the native
 * engine calls and hands the engine its callbacks through m_jniCallback.
 */
public class col extends Activity {
	public static col s_Instance = null;
	public static jniCallback m_jniCallback = null;

	public AppHelp m_AppHelp = null;
	public UncaughtExceptionHandler m_CrashHandler = null;
	public String m_regId = null;

	public static Context getContext() {
		return s_Instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_Instance = this;
		m_jniCallback = new jniCallback();

		IGGSDK sdk = IGGSDK.sharedInstance();
		sdk.setApplication(getApplication());
		sdk.setGameId(getString(R.string.igg_game_id));
		sdk.setSecretKey(getString(R.string.igg_secret_key));
		sdk.setFamily(IGGSDKConstant.IGGFamily.valueOf(getString(R.string.igg_family)));
		sdk.setRegionalCenter(IGGSDKConstant.IGGIDC.valueOf(getString(R.string.igg_regional_center)));
		sdk.setDataCenter(IGGSDKConstant.IGGIDC.valueOf(getString(R.string.igg_data_center)));
		sdk.initialize(new IGGSDK.IGGSDKinitFinishListener() {
			@Override
			public void finish() {
				IGGSDK.IGGDeviceIdInfo id = IGGSDK.sharedInstance().getDeviceRegisterId();
				Log.v("col", "IGGSDK initialized, device id " + (id == null ? null : id.toJson()));
			}
		});
		identifier.init(this);
		ColIGGIdsManager.initColIGGIdsManager(this);

		CommonUtility.init(this);
		ColNotify.init(this);
		m_regId = GCMRegistrar.getRegistrationId(this);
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

	// the permission step comes with BackGroundActivity
	public boolean requestPermissions() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
}

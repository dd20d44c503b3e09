/*
 * The game's main activity: onCreate registers itself in s_Instance, creates the engine's callback
 * object, configures the SDK, initializes each bridge class in turn, and then either marks the
 * expansion download finished or starts it. Downloader state and progress arrive through the
 * IDownloaderClient callbacks and are copied into DownloadState. Finished purchases come back from
 * BillingManager and are verified with payV2 on a new thread before the engine is told. ColService
 * is started when the activity pauses and stopped when it resumes.
 */
package com.syvitia.clashoflords2tw;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.bill.BillingManager;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;
import com.syvitia.crm.ext.message.monitor.IGGMqttMessageMonitor;
import com.syvitia.localService.ObbDownloaderService;
import com.syvitia.localService.localPush;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuidelineCompatProxy;
import com.syvitia.util.PermissionsChecker;
import com.syvitia.wegamers.sns.sdk.WeGamers;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's main activity and the program's start: it sets up the bridge classes the native
 * engine calls and hands the engine its callbacks through m_jniCallback.
 */
public class col extends Activity implements IDownloaderClient, IGGAccountManagementGuidelineCompatProxy,
		BillingManager.PurchaseListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so getContext returns null before the first
	 * onCreate and after onDestroy.
	 */
	public static col s_Instance = null;
	public static jniCallback m_jniCallback = null;

	public payV2 m_payV2 = null;
	public AppHelp m_AppHelp = null;
	public UncaughtExceptionHandler m_CrashHandler = null;
	public String m_regId = null;

	// the expansion files the game needs: the main file of version 1 and its size in bytes
	static final XAPKFile[] xAPKS = { new XAPKFile(true, 1, 52428800L) };
	/**
	 * Non-null only when startObbDownload found a download was needed; onStart and onStop connect
	 * and disconnect it only then.
	 */
	private IStub m_DownloaderClientStub = null;

	public static Context getContext() {
		return s_Instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_Instance = this;
		// The callback object is created before the bridge classes are set up, because
		// FaceBookUtil and GoogleAdmobMgr receive it below.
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
				// finish only logs the device register id, writing null when the SDK has none.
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

		m_payV2 = new payV2();
		m_payV2.init(this);

		m_AppHelp = new AppHelp();
		m_AppHelp.init(this);
		FaceBookUtil.getInstance().onCreate(this, m_jniCallback);

		GoogleAdmobMgr.initAdsVideo(this, m_jniCallback);

		m_CrashHandler = new UncaughtExceptionHandler();
		m_CrashHandler.setContext(this);
		m_CrashHandler.autoSendLog();

		// The expansion file counts as delivered only when it exists at its expected size;
		// otherwise the download is started and DownloadState stays unfinished until the
		// downloader reports completion.
		if (expansionFilesDelivered()) {
			DownloadState.setDownloadFinished(true);
		} else {
			startObbDownload();
		}
		Log.v("col", "onCreate done");
	}

	// True while the storage permission is being asked: BackGroundActivity asks it once on API 23+,
	// stores that it was asked and comes back to col.
	public boolean requestPermissions() {
		// Returns false without asking on versions below API 23, when the asked flag is already
		// stored, or when the permission is already granted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ColIGGIdsManager.deviceStorage.getHasShowPermissionsFlag()
				|| !PermissionsChecker.lacksPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return false;
		}
		startActivity(new Intent(this, BackGroundActivity.class));
		return true;
	}

	boolean expansionFilesDelivered() {
		// Stops at the first expected file that is missing or has the wrong size.
		for (XAPKFile xf : xAPKS) {
			String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);
			if (!Helpers.doesFileExist(this, fileName, xf.mFileSize, false))
				return false;
		}
		return true;
	}

	private void startObbDownload() {
		// The sizes are summed as a long and then cast to int; the single 52428800-byte file fits.
		long size = 0;
		for (XAPKFile xf : xAPKS)
			size += xf.mFileSize;
		DownloadState.setObbSize((int) size);
		// This PendingIntent is handed to the download service as the intent that reopens col.
		Intent launch = new Intent(this, col.class);
		launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pending = PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			// With NO_DOWNLOAD_REQUIRED no stub is created.
			if (DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pending,
					ObbDownloaderService.class) != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
				m_DownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ObbDownloaderService.class);
		} catch (NameNotFoundException e) {
			// The download is not started and the stub stays null.
			Log.e("col", "cannot start the obb download", e);
		}
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		DownloadState.setState(newState);
		// The change flag marks a new state for readers of DownloadState; STATE_COMPLETED also
		// sets the finished flag that onCreate sets when the files were already present.
		DownloadState.setStateChange(true);
		if (newState == STATE_COMPLETED)
			DownloadState.setDownloadFinished(true);
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		DownloadState.setSpeed(progress.mCurrentSpeed);
		// The remaining time is divided by 1000, so 45300 becomes 45.
		DownloadState.setRemainTime((int) (progress.mTimeRemaining / 1000));
		// Total and progress are both shifted right by 8, dividing them by 256, so large byte
		// counts fit in an int while their ratio is kept: 52428800 becomes 204800.
		DownloadState.setProgressBarMax((int) (progress.mOverallTotal >> 8));
		DownloadState.setProgressBarCurrent((int) (progress.mOverallProgress >> 8));
		DownloadState.setHasDownloadInfo(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connects after super.onStart; onStop disconnects before super.onStop, so the two calls
		// pair up.
		if (m_DownloaderClientStub != null)
			m_DownloaderClientStub.connect(this);
	}

	@Override
	protected void onStop() {
		if (m_DownloaderClientStub != null)
			m_DownloaderClientStub.disconnect(this);
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FaceBookUtil.getInstance().onActivityResult(requestCode, resultCode, data);
		// The result also goes to both passport scenes, login and binding, so either flow can
		// finish.
		IGGAccountManagementGuideline guideline = IGGPassport.GetIGGAccountManagementGuideline();
		guideline.getAccountLoginScene(this).getIGGPassportLoginScene().onActivityResult(requestCode, resultCode, data);
		guideline.getAccountBindScene(this).getIGGPassportBindingScene().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public IGGSession getIGGSession() {
		// Returns the static current session, which stays null until a session is restored or
		// signed in.
		return IGGSession.currentSession;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The engine hears of the pause before ColService is started.
		m_jniCallback.nativeOnPause();
		startService(new Intent(this, ColService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		stopService(new Intent(this, ColService.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends payV2's billing before the static instance is cleared.
		m_payV2.onDestoryV3();
		s_Instance = null;
	}

	public static void tapjoyOfficeInit(String iggId) {
		Tapjoy.setUserID(iggId);
	}

	public void sendAFSignUp(String iggId) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("userid", iggId);
		// Sends the AppsFlyer registration event with the IGG id under "userid".
		AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_complete_registration", eventValue);
	}

	public void initStartCRMPushServer() {
		// The monitor uses the IGG id that payV2 holds, so it must be known before this is called.
		IGGMqttMessageMonitor.start(getApplicationContext(), payV2.getIggID(), COL2MqttMessageNotification.class);
	}

	@Override
	public void onPurchaseFinished(final String signedData, final String signature) {
		// verifyPayment posts to the pay server, so it runs off the UI thread; the engine hears
		// of the purchase after it, whether the server took it now or its retry will.
		new Thread(new Runnable() {
			@Override
			public void run() {
				payV2.verifyPayment(signedData, signature, col.this);
				// This runs on the new worker thread, not the UI thread.
				m_jniCallback.onPurchaseSuccess(signedData);
			}
		}).start();
	}

	@Override
	public void onPurchaseFailed(String productId, int responseCode) {
		// The failure is only logged; the engine is not told, whatever the response code,
		// including USER_CANCELED.
		Log.v("col", "purchase of " + productId + " not completed: " + responseCode);
	}

	public void initWeGameData(String iggId, String playerName) {
		WeGamers.setGameUser(iggId, playerName);
	}
}

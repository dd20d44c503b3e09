package com.syvitia.clashoflords2tw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.bill.BillingManager;

/**
 * This launch step asks for storage permissions on API 23+ and then opens col.
 */
public class BackGroundActivity extends Activity {

	/**
	 * Set in onCreate and used as the activity passed to the permission request.
	 */
	public static BackGroundActivity m_BackGroundActivity = null;
	private String[] permissions = {
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			android.Manifest.permission.READ_EXTERNAL_STORAGE,
			android.Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_BackGroundActivity = this;
		requestPermissions();
	}

	public boolean requestPermissions(){
		Log.v("requestPermissions", "requestPermissions");
		boolean bRet = false;
		// Returns false here because no dialog is shown.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {		//android6.0之前 权限一次开启
			Log.v("requestPermissions", "requestPermissions2");

			changeActicity();
			return bRet;
		}

		Log.v("requestPermissions", "requestPermissions3");

		// Only the first permission is checked; if it is granted, none are requested.
		int permissionState = ActivityCompat.
				checkSelfPermission(this, permissions[0]);
		if (permissionState != PackageManager.PERMISSION_GRANTED) {
			Log.v("requestPermissions", "requestPermissions4");
			ActivityCompat.requestPermissions(m_BackGroundActivity, permissions, 1);
			// True means a dialog is showing, and col will be opened from
			// onRequestPermissionsResult.
			bRet = true;
		}else {
			changeActicity();
		}
		return bRet;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1: {
				for (int i = 0; i < permissions.length; i++) {
					Log.i("MainActivity", "申请的权限为：" + permissions[i] + ",申请结果："
							+ grantResults[i]);
				}

				// This runs whatever the user answered, so a denial still proceeds to col. The
				// flag is stored before the ADID is created and persisted. Restored without col in
				// a new process, col's init has not run: only the flag is stored here, and col
				// keeps the ADID when the engine asks for the phone id.
				if (ColIGGIdsManager.deviceStorage == null) {
					new ColIGGDeviceStorage(getApplicationContext()).setHasShowPermissionsFlag(true);
				} else {
					ColIGGIdsManager.deviceStorage.setHasShowPermissionsFlag(true);
					ColIGGIdsManager.persistADID(ColIGGIdsManager.syncCreateADID());
				}
				changeActicity();
			}
		}
	}

	public void changeActicity(){
		Intent intent = new Intent(this, col.class);
		startActivity(intent);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Opens col again on every activity result, before the result is handed to billing.
		changeActicity();

		BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data);
	}

}

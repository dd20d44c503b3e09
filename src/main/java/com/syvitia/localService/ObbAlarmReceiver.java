/*
 * Restarts the expansion download when the downloader's alarm fires: DownloaderClientMarshaller
 * starts ObbDownloaderService again only if a download is still required.
 */
package com.syvitia.localService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Receives the expansion downloader's alarms and starts its service again.
 */
public class ObbAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ObbDownloaderService.class);
		} catch (NameNotFoundException e) {
			// On a missing package entry the stack trace is printed and no restart follows.
			e.printStackTrace();
		}
	}
}

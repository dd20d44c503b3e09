package com.syvitia.clashoflords2tw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives a click on a notification posted by CommonUtility.putNotification2 and brings the
 * game's activity to the front, handing on the notification's m_qid and m_line.
 */
public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String qid = intent.getStringExtra("m_qid");
		String line = intent.getStringExtra("m_line");
		Log.v("notify", "click m_qid=" + qid + " m_line=" + line);

		Intent open = new Intent(context, col.class);
		open.setAction(Intent.ACTION_MAIN);
		open.addCategory(Intent.CATEGORY_LAUNCHER);
		open.putExtra("m_qid", qid);
		open.putExtra("m_line", line);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(open);
	}
}

/*
 * Receives the alarms that localPush schedules and posts the text carried under localPush.m_sTid
 * as a notification; a missing or empty text is only logged.
 */
package com.syvitia.localService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syvitia.clashoflords2tw.CommonUtility;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {		
		String sTxt =intent.getStringExtra (localPush.m_sTid); 	
		
		if (sTxt != null && sTxt.isEmpty() == false)
		{
			CommonUtility.putNotification(context.getApplicationContext() , 1, sTxt);
			Log.v("MainStadyService","onReceive推送发送成功 ");
		}
		else
		{
			
			Log.v("MainStadyService","AlarmReceiver 发送错误，推送数据为空");
		}
	}
}

/*
 * Schedules local notifications from a text file of "seconds&message" lines. init stores the
 * activity that all alarm calls use as their Context. pushBeg cancels earlier alarms, reads the
 * file and sets one wakeup alarm per future entry, which fires AlarmReceiver with the message;
 * pushClear only cancels. Request codes are the entries' list positions.
 */
package com.syvitia.localService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.syvitia.clashoflords2tw.CommonUtility;
import com.syvitia.clashoflords2tw.PushData;
import com.syvitia.clashoflords2tw.col;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class localPush {		
	/**
	 * Intent extra key that AlarmReceiver reads the message back under.
	 */
	public static final String m_sTid = "pusgstr";	
	/**
	 * Guards only the file read in getPushData.
	 */
	private static Object m_lock = new Object();
	private static String m_sNotiFile = "/mnt/sdcard/external-sd/col2notifyFileTw.txt";
	static col m_col = null ;
	private static String m_splitNotify = "&";
	
	public static void init(col activity)
	{	
		m_col = activity;		
	}
	
	/**
	 * Swallows exceptions, including the one thrown when init was never called and m_col is null.
	 */
	public static void pushClear() {
		try {
			clearPush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Any exception, including the one a missing init causes in clearPush, is caught and printed,
	 * and then nothing is scheduled.
	 */
	public static void pushBeg() {
		try { 
			clearPush();
			//读取存储文件			
			ArrayList<PushData> notifyList= getPushData();
			if (notifyList == null || notifyList.isEmpty()) {
				return;
			}
			
			Date nowDate = new Date();
			long timeNow = nowDate.getTime();			
			// Whole seconds, to match iPushTime: an entry due at now+60 gives nDis 60, and entries
			// due now or earlier give nDis <= 0 and are skipped.
			timeNow = timeNow/1000;
			
			for (int i = 0; i < notifyList.size(); i++) {
				PushData aData = notifyList.get(i);
				
				Log.v("MainStadyService", "当前手机时间  " + Long.toString(timeNow) +
						"当前队列时间 " + Long.toString(aData.iPushTime) + 
						"队列内容 " + aData.sPushTxt);
				
				long nDis = aData.iPushTime - timeNow;
				if (nDis > 0){
					// The list index is the request code, so running this again with
					// FLAG_UPDATE_CURRENT replaces the alarm at the same index.
					push((int)nDis, aData.sPushTxt, i);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}		
	}
	
	/**
	 * Unlike clearPush, this returns quietly when init was never called.
	 */
	private static void push(int nTime, String strMessage, int id)
	{
		if (m_col == null)
			return;
		
		// 五秒后执行		
		nTime += 5;		
		
		Intent intent = new Intent(m_col.getApplicationContext(), AlarmReceiver.class);		 
		intent.putExtra(m_sTid, strMessage);
		
		Calendar calendar = Calendar.getInstance();
		// The Calendar only does arithmetic on the elapsed-realtime clock: nDis 60 becomes nTime
		// 65, which gives elapsedRealtime plus 65000 ms, the base that ELAPSED_REALTIME_WAKEUP
		// expects.
		calendar.setTimeInMillis(SystemClock.elapsedRealtime());
		calendar.add(Calendar.SECOND, nTime);

		AlarmManager am;
		am = (AlarmManager) m_col.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = PendingIntent.getBroadcast(m_col.getApplicationContext(), id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				calendar.getTimeInMillis(), sender);				
		
		Log.v("MainStadyService","生成推送 "+" time"+nTime + " text:"+strMessage + " id:"+id);
	}
	
	private static void clearPush()
	{		
		// Built like the intent in push; PendingIntent matching ignores extras, so cancel finds
		// those alarms for request codes 0 to 9.
		Intent intent = new Intent(m_col.getApplicationContext(), AlarmReceiver.class);

		AlarmManager am;
		am = (AlarmManager) m_col.getSystemService(Context.ALARM_SERVICE);	
		
		for (int i = 0; i < 10; i++) {			
			PendingIntent sender = PendingIntent.getBroadcast(m_col.getApplicationContext(), i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(sender);			
		}		
	}
	
	private static ArrayList<PushData> getPushData()
	{		
		synchronized(m_lock){
		try
        {
			
			String sSplit = System.getProperty("line.separator");
			String[] fileLineArr = CommonUtility.getFileBySplit(m_sNotiFile, sSplit );
			if (fileLineArr == null)
				return null;
			
			ArrayList<PushData> list = new ArrayList<PushData>();
			list.clear();
			
			for(String sLine: fileLineArr)
			{
				
				// Each line must be "seconds&text". A line without & or without a number before it
				// throws, and the catch makes the whole read return null, so pushBeg schedules
				// nothing.
				String[] sPush = sLine.split(m_splitNotify);
				
				PushData aPush = new PushData();
				aPush.iPushTime = Integer.parseInt(sPush[0]);
				aPush.sPushTxt = sPush[1];
				
				list.add(aPush);			
			}	
			return list;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	return null;       	 
        }
		}

	}
	
}

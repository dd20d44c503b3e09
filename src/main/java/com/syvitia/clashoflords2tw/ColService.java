/*
 * Runs a started service that shows queued local notifications while the game is not on top. Each
 * start spawns a thread that records the start time in seconds, waits two seconds, loads the queue
 * from a text file, then checks the head entry every m_sleepTime seconds. A due head is shown if
 * it is dated after the service start and the hour is not 10, and it leaves the queue whenever the
 * hour check passes. The service stops itself once the queue is empty or the game is on top; queue
 * and flag updates hold m_lock.
 */
package com.syvitia.clashoflords2tw;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

public class ColService extends Service
{

	/**
	 * Loop guard for starNotify; set by notifyDo or onDestroy and reset on each start.
	 */
	private static boolean m_bServiceStop = false;
	private static int count = 1;
    /**
     * Seconds between queue checks, so a due entry can wait up to two minutes before it is shown.
     */
    private static int m_sleepTime = 120;
	private static String m_sNotiFile = "/mnt/sdcard/external-sd/col2notifyFileTw.txt";
	private static String m_splitNotify = "&";
	private static Object m_lock = new Object();
	/**
	 * Epoch seconds of the latest start; due entries dated at or before it are dropped without
	 * being shown.
	 */
	private static long m_TimeBegin = 0;
	/**
	 * Kept in file order and only the head is examined, so the file must be sorted by time or a
	 * later head holds back earlier entries.
	 */
	private static ArrayList<PushData> m_notifyList = new ArrayList<PushData>();

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
    public static col m_col = null;
    public static void init(col aCol)
	{

        m_col = aCol;
 
 
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

	}

	/**
	 * START_STICKY asks the system to recreate the service after it is killed; each start,
	 * restarts included, spawns a fresh loop thread that reloads the file.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (m_lock) {
					m_bServiceStop = false;
					Date nowDate = new Date();
					// Kept in seconds to match PushData.iPushTime, e.g. 5123 ms becomes 5.
					m_TimeBegin = nowDate.getTime();
					m_TimeBegin = m_TimeBegin / 1000;

				}
				try
				{
					Log.v("MainStadyService", "休眠2秒开始");
					Thread.sleep(2000);
					Log.v("MainStadyService", "休眠2秒结束");
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				Log.v("MainStadyService", "服务初始化");
				starNotify();

			}
		}).start();


 
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		synchronized (m_lock) {
			m_bServiceStop = true;
			m_TimeBegin = 0;
	         Log.v("MainStadyService", "游戏激活 m_gameIsActive = true ");
		}
		Log.v("MainStadyService", "服务关闭");

		// When no game activity instance remains, the whole process exits along with the service.
		if(col.s_Instance == null)
         {
           System.exit(0);
         }

	}

	public int getConunt1()
	{
		return count;
	}
	/**
	 * The file is read once per start, so edits made while the loop runs are not seen; an
	 * interrupted sleep just begins the next round.
	 */
	private void starNotify(){
		Log.v("MainStadyService", "推送线程开始  " + Long.toString(m_TimeBegin));

		getNotifyFromFile();
		while (m_bServiceStop == false) {

			try {

				notifyDo();
				Thread.sleep(m_sleepTime * 1000);
			} catch (InterruptedException e) {
			}
		}
	}
	// Sends the next due notification while the game is in the background; stops the service when the game is in front or nothing is queued.
	private void notifyDo()
	{
            synchronized (m_lock) {
                boolean bIsAct = CommonUtility.isTopActivity(getApplicationContext());
                Log.v("bIsAct is ", Boolean.toString(bIsAct));

                    if (bIsAct == false && !m_notifyList.isEmpty())
                    {
                            Date nowDate = new Date();
                            long timeNow = nowDate.getTime();
                            timeNow = timeNow / 1000;
                            PushData aPush = m_notifyList.get(0);
                            Log.v("MainStadyService", "当前手机时间  " + Long.toString(timeNow) + "当前队列时间 " + Long.toString(aPush.iPushTime) + "服务开始时间 " + Long.toString(m_TimeBegin));
                            // A due head during hour 10 stays queued and is retried next round.
                            if (aPush.iPushTime <= timeNow && bCanPullTime()) {

                                // Equal times count as before the start: with a start of 1000, an
                                // entry at 1000 is discarded and one at 1001 is shown.
                                if (aPush.iPushTime > m_TimeBegin)
                                {
                                    CommonUtility.putNotification2(getApplicationContext(), 1, aPush.sPushTxt, "1", "0");
                                    Log.v("MainStadyService", "推送发送成功 " + aPush.sPushTxt);

                                }
                                // Only one entry leaves per round, so several overdue entries
                                // drain one per interval.
                                m_notifyList.remove(0);
                            }

                    } else {
                            // Clearing the flag also ends starNotify's loop after its current
                            // sleep.
                            Log.v("MainStadyService", "推送数据为空将或游戏在运行状态将退出 ");
                            m_bServiceStop = true;
                            Log.v("MainStadyService", "stopSelf 服务自动关闭");
                            stopSelf();
                    }

            }
	}

	// Notifications are held back during hour 10.
	private boolean bCanPullTime()
	{
        Date nowDate = new Date();
        // getHours uses the device's local time zone.
        int nHour =  nowDate.getHours();
        Log.v("MainStadyService", "nHour is " + Integer.toString(nHour));

		return  10 != nHour;

	}
	private void getNotifyFromFile()
	{
		synchronized (m_lock) {
			// A null result leaves the previous list in place; otherwise the list is replaced.
			String sSplit = System.getProperty("line.separator");

			String[] fileLineArr = CommonUtility.getFileBySplit(m_sNotiFile, sSplit);

			if (null != fileLineArr) {
				m_notifyList.clear();
				for (String sLine : fileLineArr) {
					if (null == sLine) {
						continue;
					}
					// split takes a regex, where '&' is literal; only sPush[1] is kept, so text
					// after a second '&' is lost.
					String[] sPush = sLine.split(m_splitNotify);
					if (sPush.length < 2) {
						continue;
					}

					PushData aPush = new PushData();
					try {
						// parseInt limits times to the int range, up to 2147483647 seconds;
						// out-of-range or non-numeric times skip the line.
						aPush.iPushTime = Integer.parseInt(sPush[0].trim());
					} catch (NumberFormatException e) {
						continue;
					}
					aPush.sPushTxt = sPush[1];
					m_notifyList.add(aPush);
				}

			}

		}
	}
	/**
	 * Shows a notification with id 0 that opens the launcher activity named <package>.col, so each
	 * call replaces the previous one. On Android O and later it first creates the channel the
	 * builder refers to, since notifications there must name an existing channel.
	 */
	private void putNotification(String sMessage)
	{

		Context context = getApplicationContext();
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(R.string.app_name);

		ComponentName comp = new ComponentName(context.getPackageName(),
				context.getPackageName() + "." + "col");
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN).setComponent(comp);

		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
			NotificationChannel channelLove = new NotificationChannel(CommonUtility.channeId,
					"ChannelLove", NotificationManager.IMPORTANCE_HIGH);
			channelLove.enableLights(true);
			channelLove.setLightColor(Color.GREEN);
			channelLove.setShowBadge(true);
			notificationManager.createNotificationChannel(channelLove);
		}
		Notification notification = new NotificationCompat.Builder(context, CommonUtility.channeId)
					.setSmallIcon(icon)
					.setTicker(sMessage)
					.setContentTitle(title)
					.setContentText(sMessage)
					.setWhen(when)
					.setAutoCancel(true)
					.setContentIntent(pendingIntent)
					.build();
		// Assigning flags directly replaces any flags the builder set with auto-cancel alone.
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(0, notification);
	}

}

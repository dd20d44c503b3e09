/*
 * Handles incoming push messages as queued job work: enqueueWork schedules an intent under job id
 * 10112, and onHandleWork reads the msg and m_qid extras and passes the intent to
 * onMessageReceive. onMessageReceive and onFCNMessageReceive do the same work, one from an intent
 * and one from plain strings: choose a status, report it with the qid over HTTP on a background
 * thread through NetTool, then post a notification through CommonUtility. Both read the timestamp
 * that resetLineTime sets, and a recent reset changes the status they send.
 */
package com.syvitia.clashoflords2tw;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import java.util.Date;

public class GCMIntentService extends JobIntentService {

    static final int JOB_ID = 10112;
    private static final String TAG = "GCMIntentService";

    /**
     * Milliseconds since the epoch at the last resetLineTime; it stays 0 until then, so now -
     * s_Time is far above the 180000 window.
     */
    private static long s_Time = 0L;
    public static void resetLineTime()
    {
        Date myDate = new Date();
        s_Time = myDate.getTime();
    }

    public static long getLineTime()
    {
        return  s_Time;
    }

    static void enqueueWork(Context context, Intent work) {
        enqueueWork(context,GCMIntentService.class, JOB_ID, work);
    }



    @Override
    protected void onHandleWork(Intent intent) {

        // Intents without extras are dropped and produce no notification.
        if ( intent != null && intent.getExtras() != null){


            String msg = intent.getExtras().getString("msg");
            String qid = intent.getExtras().getString("m_qid");

            Log.e(TAG,"GCMIntentService msg:"+msg+",qid:"+qid);

            onMessageReceive(getApplicationContext(),intent);
        }



    }

    public static void onFCNMessageReceive(Context context,String msg,String qid)
    {
        Log.e("FCMIntentService","onMessageReceive?");

        try {
            boolean bIsAct = CommonUtility.isTopActivity(context);
            Date myDate = new Date();
            long now = myDate.getTime();
            String q_status = "2";

            // Status is "5" when the app's activity is on top or when resetLineTime ran within the
            // last 180000 ms (three minutes); for example, a reset at t and a message at t+120000
            // give 120000 <= 180000, so "5". Otherwise it stays "2".
            if (true == bIsAct || 180000 >= now - s_Time) {
                q_status = "5";
            }

            Log.v("FCMIntentService", "onMessage the m_qid is " + qid);
            final String url = "http://push.example/api/set_msg_opened.php?qid=" + qid + "&q_status=" + q_status;
            // The report runs on its own thread so the network call stays off the caller's thread;
            // the notification is posted without waiting for the result.
            new Thread() {
                public void run() {

                    String urlResult = NetTool.executeHttpGet(url);
                    Log.v("FCMIntentService", "onMessage url is " + url);
                    Log.v("FCMIntentService", "onMessage url result is " + urlResult);
                }
            }.start();

            Log.e("FCMIntentService", "onMessageReceive? 2");
            generateNotification(context, msg,qid,q_status);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public static void onMessageReceive(Context context, Intent intent) {
        Log.e(TAG,"onMessageReceive?");

        try {
            boolean bIsAct = CommonUtility.isTopActivity(context);
            Date myDate = new Date();
            long now = myDate.getTime();
            String q_status = "2";

            // Same status rule as onFCNMessageReceive, with the qid taken from the intent's m_qid
            // extra.
            if (true == bIsAct || 180000 >= now - s_Time) {
                q_status = "5";
            }

            final String sid = intent.getStringExtra("m_qid");
            Log.v("MyReceiver", "onMessage the m_qid is " + sid);
            final String url = "http://push.example/api/set_msg_opened.php?qid=" + sid + "&q_status=" + q_status;
            new Thread() {
                public void run() {

                    String urlResult = NetTool.executeHttpGet(url);
                    Log.v("MyReceiver", "onMessage url is " + url);
                    Log.v("MyReceiver", "onMessage url result is " + urlResult);
                }
            }.start();

            Log.e(TAG, "onMessageReceive? 2");
            String message = intent.getStringExtra("msg");
            generateNotification(context, message,sid,q_status);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    /**
     * sGameLine receives the q_status the caller chose and is passed on with the message and qid.
     */
    private static void generateNotification(Context context, String message,String sid,String sGameLine) {
        Log.v("google push message is", message);        CommonUtility.putNotification2(context,0,message,sid,sGameLine);
    }
}

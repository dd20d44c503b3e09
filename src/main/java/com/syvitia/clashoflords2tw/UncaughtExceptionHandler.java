/*
 * Collects crash data and uploads it as URL-encoded HTTP form posts. sendLogAndCash and
 * autoSendLog each start a ProgressSendLogTask, whose doInBackground calls sendCash when the
 * success flag is 1 and sendErroreLog for any other value. sendCash zips the given path into
 * live_crash.zip, base64-encodes it and posts it. sendErroreLog writes a text report of device and
 * version details, gzips it and posts that. autoSendLog reads the mContext field, so setContext
 * must be called first. Tasks started in the foreground show a progress dialog and kill the
 * process when they finish.
 */
package com.syvitia.clashoflords2tw;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class UncaughtExceptionHandler {
	/**
	 * Context passed to tasks started by autoSendLog; it stays null until setContext is called.
	 */
	private Context mContext;
	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Foreground path: the background flag is false, so the task shows a dialog and ends the
	 * process in onPostExecute; mIsSucc 1 selects sendCash and any other value selects
	 * sendErroreLog.
	 */
	public void sendLogAndCash(String mStrInPath, int mIsSucc, Context mcontext) {
		ProgressSendLogTask sendLogTask = new ProgressSendLogTask();
		sendLogTask.setmStrInPath(mStrInPath, mIsSucc, false, mcontext);
		sendLogTask.execute();
	}
	/**
	 * Starts one task per .dmp file with flag 1 and no dialog, so each file goes through sendCash
	 * without a process kill. A missing directory is only created, so nothing is sent until a
	 * later call; any exception ends the scan quietly.
	 */
	public void autoSendLog() {
        Log.d("dump push seccess","autoSendLog");
		try {
			File d = new File("/mnt/sdcard/external-sd");
                        
			if (!d.exists()) {
				d.mkdirs();
			} else {

				File[] files = d.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						return name.endsWith(".dmp");
					}
				});

				for (File f : files) {
                    Log.d("dump push seccess",files.toString());
					ProgressSendLogTask sendLogTask = new ProgressSendLogTask();
					sendLogTask.setmStrInPath(f.getPath(), 1, true, mContext);
					sendLogTask.execute();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The header text built here is only logged. The upload carries the zip of mStrInPath alone,
	 * sent as b_info with g_id and b_title. A null context or unmounted external storage kills the
	 * process before anything is built.
	 */
	private static void sendCash(String mStrInPath, Context mcontext) {
        Log.d("dump push seccess","sendCash 1");
		try {
			StringBuilder sb = new StringBuilder();

			// A null path becomes the literal text "ndk crash", which is then handed to the zip
			// step as the path.
			if(mStrInPath == null)
			{
				mStrInPath = "ndk crash";
			}

			if (null == mcontext) {
				android.os.Process.killProcess(android.os.Process.myPid());

                Log.d("dump push seccess","sendCash 2 content == null");
				return;
			}

			if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
				android.os.Process.killProcess(android.os.Process.myPid());

                Log.d("dump push seccess","sendCash 3");
				return;
			}
			Log.d("dump push seccess","sendCash 4");
			String d = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
				.format(new Date());

				PackageManager mPm = mcontext.getPackageManager();
				PackageInfo info = mPm
					.getPackageInfo(mcontext.getPackageName(), 0);

				String version = info.versionName + " (" + info.versionCode
					+ ")";
				sb.append(d)
					.append("----------\n")
					.append(String.format("Package:%s  Version:%s\n", mcontext
								.getPackageName(), version))
					.append("Model:").append(Build.MODEL).append("\n")
					.append("Device:").append(Build.DEVICE).append("\n")
					.append("Product:").append(Build.PRODUCT).append("\n")
					.append("Manufacturer:").append(Build.MANUFACTURER).append("\n")
					.append("Version:").append(Build.VERSION.RELEASE).append("\n")
					.append(mStrInPath).append("\n");
				try {
                    Log.d("dump push seccess","sendCash 5");
					Log.e("wing crash", sb.toString());
                    
                    File dir = new File("/mnt/sdcard/external-sd");
                    if(!dir.exists())
                        dir.mkdirs();


                    FileHelp.ZipFolder(mStrInPath, "/mnt/sdcard/external-sd/" + "live_crash.zip");
                    FileInputStream fin;
                    fin = new FileInputStream("/mnt/sdcard/external-sd/" + "live_crash.zip");

					// For a local file available() gives the remaining byte count, so the buffer
					// is sized to the whole zip and readFully fills it.
					byte[] buffer2 = new byte[fin.available()];
                    new DataInputStream(fin).readFully(buffer2);
                    fin.close();
                    
					TelephonyManager tel = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);
					Log.d("dump push begin","http://collect.example/api/v1/bugcollect.php");
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost("http://collect.example/api/v1/bugcollect.php");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("g_id","YOUR_GAME_ID"));
					// The version name is joined directly to a fixed suffix, so "1.2" becomes
					// "1.212_19_A".
					nameValuePairs.add(new BasicNameValuePair("b_title", info.versionName + "12_19_A"));
					Log.d("info.versionName is", info.versionName);
					String s = Base64.encodeToString(buffer2, Base64.DEFAULT);
					nameValuePairs.add(new BasicNameValuePair("b_info",s));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		
					// The post is skipped only when the millisecond clock is an exact multiple of
					// 1024. For example, 2048 % 1024 = 0 takes the else branch, which deletes the
					// source without uploading it.
					long threashold = System.currentTimeMillis() % 1024;
					Log.d("dump push", "threashold = " + threashold + "post = " + httppost);
					if (threashold > 0) {
						HttpResponse response = httpclient.execute(httppost);
						Log.d("dump push", "HttpStatus = " + response.getStatusLine().getStatusCode());
						if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
						{
							Log.d("dump push seccess","http://collect.example/api/v1/bugcollect.php");
							// Any status other than 200 leaves the source on disk.
							FileHelp.DeleteFile(mStrInPath);
						}
					} else {
						FileHelp.DeleteFile(mStrInPath);
					}
                
					Log.d("dump push end ---------","http://collect.example/api/v1/bugcollect.php");
				} catch (Exception e) {
					Log.e("CrashHandler", "an error occured while writing file...",
							e);
				}

			} catch (Exception e) {
			}
	}

	/**
	 * Unlike sendCash, mStrInPath is only appended to the report as text. The report goes to
	 * live_crash.log under the external storage data/<package>/debug/ directory and is gzipped to
	 * live_crash.gz. Only the gz is uploaded, with version, memo and date fields. No file is
	 * deleted afterwards.
	 */
	public static void sendErroreLog(String mStrInPath, Context mcontext) {
		try {
			StringBuilder sb = new StringBuilder();

			if(mStrInPath == null)
			{
				mStrInPath = "ndk crash";
			}

			if (null == mcontext) {
				android.os.Process.killProcess(android.os.Process.myPid());
				return;
			}

			if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
				android.os.Process.killProcess(android.os.Process.myPid());
				return;
			}
			String d = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
				.format(new Date());

			PackageManager mPm = mcontext.getPackageManager();
			PackageInfo info = mPm
				.getPackageInfo(mcontext.getPackageName(), 0);

			String version = info.versionName + " (" + info.versionCode
				+ ")";
			sb.append(d);
			sb.append("----------\n");
			sb.append(String.format("Package:%s  Version:%s\n", mcontext
						.getPackageName(), version));
			sb.append("Model:");
			sb.append(Build.MODEL);
			sb.append("\n");
			sb.append("Device:");
			sb.append(Build.DEVICE);
			sb.append("\n");
			sb.append("Product:");
			sb.append(Build.PRODUCT);
			sb.append("\n");
			sb.append("Manufacturer:");
			sb.append(Build.MANUFACTURER);
			sb.append("\n");
			sb.append("Version:");
			sb.append(Build.VERSION.RELEASE);
			sb.append("\n");
			sb.append(mStrInPath);
			sb.append("\n");
			try {
                            String filePath = Environment.getExternalStorageDirectory().getPath() + "/data/"
                                + mcontext.getPackageName() + "/debug/";
			    Log.e("wing crash", sb.toString());
			    File dir = new File(filePath);
			    if (!dir.exists())
				dir.mkdirs();

			    File newFile = new File(filePath + "live_crash.log");
			    if (!newFile.exists())
				newFile.createNewFile();

			    // With append set to false, each call replaces the previous report instead of
			    // adding to it.
			    FileOutputStream stream = new FileOutputStream(newFile, false);
			    stream.write(sb.toString().getBytes());
			    stream.close();

                BufferedReader bufdStreamReader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath + "live_crash.log"), "UTF8"));
                BufferedOutputStream lBufdOutStream = new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(filePath + "live_crash.gz")));
                int nOneChar = 0;
                // Reads one char at a time and writes its UTF-8 bytes, so the gzip holds the log's
                // text re-encoded as UTF-8.
                while( (nOneChar = bufdStreamReader.read()) != -1) {
                    lBufdOutStream.write( String.valueOf((char) nOneChar).getBytes("UTF8"));
                }

                bufdStreamReader.close();
                lBufdOutStream.close();
                
                FileInputStream fin;
                fin = new FileInputStream(filePath + "live_crash.gz");
                byte[] buffer = new byte[fin.available()];
                new DataInputStream(fin).readFully(buffer);
                fin.close();

                TelephonyManager tel = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://collect.example/api/v1/bugcollect.php");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("version", "" + info.versionCode));
                nameValuePairs.add(new BasicNameValuePair("memo", "java"));
                nameValuePairs.add(new BasicNameValuePair("date", d));
                String s = Base64.encodeToString(buffer, Base64.DEFAULT);
                nameValuePairs.add(new BasicNameValuePair("data",s));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                response.getStatusLine().getStatusCode();
                Log.e("dump push post","post = " + httppost);
			} catch (Exception e) {
				Log.e("CrashHandler", "an error occured while writing file...",
						e);
			}

		} catch (Exception e) {
		}
	}



	/**
	 * setmStrInPath must be called before execute, because onPreExecute on the UI thread and
	 * doInBackground on the worker thread both read the fields it sets. doInBackground always
	 * returns 1.
	 */
	public class ProgressSendLogTask extends AsyncTask<Void, Integer, Integer> {
		private String mStrInPath;
		private ProgressDialog mDialog = null;
		private Context mcontext = null;
		private int mIsSucc = 0;
		private boolean m_bIsBackFlag = false;

		public void setmStrInPath(String strInPath, int isSucc, boolean bIsBackFlag, Context context) {
			mStrInPath = strInPath;
			mcontext = context;
			mIsSucc = isSucc;
			m_bIsBackFlag = bIsBackFlag;
		}

		@Override
		protected void onPreExecute() {
			// Background tasks never create a dialog, so mDialog stays null and the kill in
			// onPostExecute is reached only by foreground tasks.
			if (!m_bIsBackFlag)
				mDialog = ProgressDialog.show(mcontext, mcontext.getResources()
					.getString(R.string.chashTitle), mcontext.getResources()
					.getString(R.string.chashConten));
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Log.e("dump push mIsSucc", "doInBackground mIsSucc = " + mIsSucc);
			if (mIsSucc == 1)
				UncaughtExceptionHandler.sendCash(mStrInPath, mcontext);
			else
				UncaughtExceptionHandler.sendErroreLog(mStrInPath, mcontext);

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (mDialog != null && !m_bIsBackFlag) {
				mDialog.dismiss();
				// Once the upload attempt ends, the foreground path closes the whole app.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}

	}

	public static void sendLog(String mStrInPath, Context mcontext) {
	}
}

/*
 * Runs the in-app purchase flow: it keeps an account ID and sign key in preferences, starts
 * purchases through BillingManager, and confirms receipts by posting them to a server.
 * verifyPayment first writes each receipt to a file under the cache directory, then posts it and
 * deletes the file only on success. It then starts a background thread that retries every pending
 * file, keeping an attempt count inside the file itself. init must run before pay, setIggID or
 * setPlayerName, because they use m_handler and s_colPay, which stay null until then.
 */
package com.syvitia.clashoflords2tw;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.bill.BillingManager;
import com.syvitia.sdk.push.IGGFCMPushNotification;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class payV2 {
	static final String TAG = "v2 iap";
	static col s_colPay = null;
	private static Handler m_handler = null;

	/**
	 * Cached account ID. getIggID and postToPay load it lazily from preferences, and setIggID
	 * overwrites it.
	 */
	private static String m_IGGID_v2 = null;
	private static String m_SignKey = null;

	private static String IGGID_FILE = "coliggidfile.xml";
	public static final String IGGID_KEY_ID = "coliggid";
	public static final String IGGSignKey_KEY_ID = "coliggsignkey";
	public static final String m_payUrl = "";
	private static String PAY_END = ".txt";
	private static String PAY_SPLIT = "&";
	private static int ITRY_SUM = 10;
	private static String m_strPlayName = "";

	public static String getIggID() {
		// A null cache means the ID is read from preferences through s_colPay, so this depends on
		// init having run.
		if (m_IGGID_v2 == null) {
			m_IGGID_v2 = getIggidFromFile(s_colPay);
		}
		return m_IGGID_v2;
	}

	void init(col colPay) {
		// The Handler binds to the looper of the thread that calls init, and pay posts its work
		// onto it.
		m_handler = new Handler();
		s_colPay = colPay;
	}

	void onDestoryV3() {
		BillingManager.getInstance().onDestory();
	}

	public static void setIggID(String IggID) {
		// A null ID is ignored. Otherwise the ID is persisted, and push notifications are
		// uninitialized before being initialized again so they register under the new ID.
		if (IggID != null) {
			m_IGGID_v2 = IggID;
			writeIggid(s_colPay, IggID);
			Log.d(TAG, "setIggID seccess--------: " + m_IGGID_v2);
			col.tapjoyOfficeInit(IggID);
			s_colPay.sendAFSignUp(IggID);
			// re-register push notifications for the new IGG ID
			IGGFCMPushNotification.sharedInstance().uninitialize();
			IGGFCMPushNotification.sharedInstance().initialize(m_IGGID_v2);

			s_colPay.initStartCRMPushServer();
			BillingManager.getInstance().init(s_colPay, IggID);
		}
	}

	public static void setSignKey(String SignKey) {
		if (SignKey != null) {
			m_SignKey = SignKey;
			writeSignKey(s_colPay, SignKey);
			Log.d("v3", "setSignKey is set");
		}
	}

	public String getSignKey() {
		return m_SignKey;
	}

	public static void pay(final String productIdv2, final String IggIDv2) {
		// The ID is written to preferences before the purchase starts, but the m_IGGID_v2 cache is
		// not updated here.
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				Log.d("v3", "pay3 to pay productId:" + productIdv2 + " iggid:"
						+ IggIDv2);
				writeIggid(s_colPay, IggIDv2);
				BillingManager.getInstance().purchase(s_colPay, productIdv2,
						s_colPay);

			}
		});
	}

	public static void starAutoPayByThread(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				autoPay(context);
			}
		}).start();
	}

	public static void setPlayerName(String name) {
		m_strPlayName = name;
		Log.v("WeGame:", "name:" + m_strPlayName);

		s_colPay.initWeGameData(getIggID(), m_strPlayName);
	}

	public static boolean verifyPayment(String signedData, String signature,
			Context context) {
		// The receipt is written to disk before posting, so a failed post or a crash leaves a file
		// for autoPay. The retry thread also picks up older pending files.
		String payPath = writePay(signedData, signature, context);
		boolean payRes = postToPay(signedData, signature, context);
		if (payRes) {
			CommonUtility.delFile(payPath);
		}
		starAutoPayByThread(context);
		return payRes;
	}

	private static void writeIggid(Context context, String IggID) {

		PreferencesUtils.putString(context, IGGID_KEY_ID, IggID);

	}

	private static void writeSignKey(Context context, String SignKey) {

		PreferencesUtils.putString(context, IGGSignKey_KEY_ID, SignKey);

	}

	private static String getSignKeyFromFile(Context context) {
		return PreferencesUtils.getString(context, IGGSignKey_KEY_ID);
	}

	private static String getIggidFromFile(Context context) {
		return PreferencesUtils.getString(context, IGGID_KEY_ID);
	}

	// Stores a pending payment in the cache dir so it can be retried later
	private static String writePay(String signedData, String signature,
			Context context) {
		// Record format is signedData&signature&count, starting at 0, for example "abc&sig&0".
		String sTxt = getPayString(signedData, signature, 0);

		String sDir = getPayPath(context);
		CommonUtility.mkDir(sDir);
		// A random UUID file name keeps several pending receipts from overwriting each other.
		String sPath = sDir + "/" + UUID.randomUUID() + PAY_END;
		File file = new File(sPath);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fw = new FileWriter(file, false);
			fw.write(sTxt);
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A null path signals that the record could not be written.
			sPath = null;
		}
		return sPath;
	}

	// Retries all pending payment files, dropping them after ITRY_SUM attempts
	private static void autoPay(Context context) {
		try {
			String sPath = getPayPath(context);
			if (!CommonUtility.mkDir(sPath)) {
				return;
			}

			File docPath = new File(sPath);
			FilenameFilter txtFilter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(PAY_END);
				}
			};

			File[] files = docPath.listFiles(txtFilter);
			for (File eFile : files) {
				try {
					String postTxt = CommonUtility.getFileText(eFile);
					// Fields are read by position. A record with fewer than three fields or a
					// non-numeric count throws, and the catch deletes that file.
					String[] txtArr = postTxt.split(PAY_SPLIT);
					String signedData = txtArr[0];
					String signature = txtArr[1];
					int iTry = Integer.parseInt(txtArr[2]);
					// Counts run from 0. autoPay posts with counts 0 through 9 and writes 10 after
					// the last failure, so the next run deletes the file without posting. That
					// makes at most ten retries on top of the first post in verifyPayment.
					if (ITRY_SUM <= iTry) {
						eFile.delete();
						continue;
					}
					boolean bPost = postToPay(signedData, signature, context);
					if (bPost) {
						eFile.delete();
						continue;
					}

					// A failed post increments the count and overwrites the same file.
					String sTxt = getPayString(signedData, signature, ++iTry);
					FileWriter fw = new FileWriter(eFile, false);
					fw.write(sTxt);
					fw.close();
				} catch (Exception e) {
					// Any read, parse or write error drops the file, so a bad record is not
					// retried forever.
					eFile.delete();
					Log.e("try autoPay error", "for (File eFile : files) error");
				}
			}
		} catch (Exception e) {

		}

	}

	private static String getPayPath(Context context) {
		return context.getCacheDir().getPath() + "/payfile";
	}

	private static boolean postToPay(String signedData, String signature,
			Context context) {
		try {
			String gameID = "1034019902";

			String iggidTmp = m_IGGID_v2;
			// Falls back to preferences when the cache is null or empty.
			if (null == m_IGGID_v2 || m_IGGID_v2.isEmpty()) {
				m_IGGID_v2 = getIggidFromFile(context);
				iggidTmp = m_IGGID_v2;
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gameid", gameID));
			params.add(new BasicNameValuePair("signed_data", signedData));
			params.add(new BasicNameValuePair("signature", signature));
			params.add(new BasicNameValuePair("u_id", iggidTmp));

			HttpEntity entity = new UrlEncodedFormEntity(params);
			HttpResponse response = CommonUtility
					.httpPostDo(m_payUrl, entity);
			// Success needs HTTP 200 and a JSON "code" of 0, 1 or 2. Any other result, or any
			// exception, returns false, so the record stays for retry.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					String responseString = EntityUtils.toString(resEntity);
					JSONObject response_json = new JSONObject(responseString);
					int iCode = Integer.parseInt(response_json
							.getString("code"));

					if (0 == iCode || 1 == iCode || 2 == iCode) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while sending file...", e);
		}

		return false;
	}

	private static String getPayString(String signedData, String signature,
			int iTry) {
		return signedData + PAY_SPLIT + signature + PAY_SPLIT + iTry;
	}

}

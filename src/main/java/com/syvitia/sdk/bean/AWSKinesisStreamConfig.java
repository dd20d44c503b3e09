/*
 * Builds an event-stream setting holder from a metadata string by descending through the "ec" and
 * "v1" keys to a "streams" array. Entries 0 and 1 give the access key and secret key, and entries
 * 2 and 3 are each split on ";" into a region and a stream name. Failures while reaching the array
 * propagate from create as a JSONException, while a bad or missing entry is only logged and leaves
 * that field empty or null.
 */
package com.syvitia.sdk.bean;

import android.util.Log;

import com.syvitia.util.DataInterchangeFormatUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AWSKinesisStreamConfig implements Serializable {

	private static final String TAG = "AWSKinesisStreamConfig";
	public String accessKeyId;
	public String secretKey;
	public String sdkRegion;
	public String sdkStreamName;
	public String gameRegion;
	public String gameStreamName;

	public static AWSKinesisStreamConfig create(String metaDataString)
			throws JSONException {
		String ecString = DataInterchangeFormatUtils.getValueByKeyFromJson(
				metaDataString, "ec");
		ecString = DataInterchangeFormatUtils.getValueByKeyFromJson(ecString,
				"v1");
		JSONArray streams = new JSONObject(ecString).getJSONArray("streams");
		AWSKinesisStreamConfig ksConfig = new AWSKinesisStreamConfig();
		// readString yields "" for a missing index, so these two fields are never null after
		// create.
		ksConfig.accessKeyId = readString(streams, 0);
		ksConfig.secretKey = readString(streams, 1);
		try {
			// "r1;s1" gives region "r1" and name "s1"; "r1" alone sets the region, then index 1
			// throws and the name stays null.
			String[] sdkStreamInfo = readString(streams, 2).split(";");
			ksConfig.sdkRegion = sdkStreamInfo[0];
			ksConfig.sdkStreamName = sdkStreamInfo[1];
		} catch (Exception e) {
			Log.i(TAG, "", e);
		}
		try {
			String[] gameStreamInfo = readString(streams, 3).split(";");
			ksConfig.gameRegion = gameStreamInfo[0];
			ksConfig.gameStreamName = gameStreamInfo[1];
		} catch (Exception e) {
			Log.i(TAG, "", e);
		}
		return ksConfig;

	}

	/**
	 * Any read failure, including an index past the end, is logged and turns into "".
	 */
	private static String readString(JSONArray streams, int i) {
		String value = "";
		try {
			value = streams.getString(i);
		} catch (Exception e) {
			Log.i(TAG, "", e);
		}
		return value;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append("accessKeyId:" + accessKeyId + "\n");
		sb.append("secretKey:" + secretKey + "\n");
		sb.append("sdkRegion:" + sdkRegion + "\n");
		sb.append("sdkStreamName:" + sdkStreamName + "\n");
		sb.append("gameRegion:" + gameRegion + "\n");
		sb.append("gameStreamName:" + gameStreamName + "\n");
		return sb.toString();
	}

}

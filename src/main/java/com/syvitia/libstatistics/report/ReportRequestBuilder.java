/*
 * Builds one report header line from the saved SDK settings. fromContext reloads the app id, user
 * id, channel, language, guest flag, device id and version code into one shared instance.
 * buildRequest then writes them as semicolon-separated key=value pairs, adds any Extra fields, and
 * ends with a checksum and a newline.
 */
package com.syvitia.libstatistics.report;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.android.util.WeGamersUtil;
import com.syvitia.libstatistics.util.AppInfoUtils;

public class ReportRequestBuilder {
	/**
	 * Created eagerly and reused; every fromContext call overwrites its fields.
	 */
	private static ReportRequestBuilder instance = new ReportRequestBuilder();
	
	private String type = "head";
	private String appId;
	private String deviceId;
	private String os = "android";
	private int versionCode;
	private String userId;
	private String downSource;
	private String languageCode;
	private String checksum;
	private boolean isGuest;
	
	private ReportRequestBuilder() {
	}
	
	public static ReportRequestBuilder fromContext(Context appContext) {
		instance.appId = AppInfoUtils.getAppId(appContext);
		instance.userId = AppInfoUtils.getUserId(appContext);
		instance.downSource = AppInfoUtils.getChannel(appContext);
		instance.languageCode = AppInfoUtils.getLanguage(appContext);
		instance.deviceId = WeGamersUtil.getDeviceID(appContext);
		instance.versionCode = WeGamersUtil.getVersionCode(appContext);
		instance.isGuest = AppInfoUtils.getIsGuest(appContext);
		
		return instance;
	}
	
	public String buildRequest(Context context, String body, Reporter.Extra ext) throws Exception {
		if(TextUtils.isEmpty(body)) {
			throw new Exception("body = null");
		}
		
		String checksumBody = "";
		// Only the first line is checksummed, so "a=1\nb=2" gives "a=1". A body made only of
		// newlines, such as "\n\n", splits to an empty array, so the whole body is used.
		String[] checksumSplit = body.split("\\n");
		if(checksumSplit.length > 0) {
			checksumBody = checksumSplit[0];
		} else {
			checksumBody = body;
		}
		String checksumSeed = "iv8IcGBw";

		// getBytes uses the platform default charset; the digest covers the first line, the fixed
		// seed and the device id, in that order.
		byte[] data = (checksumBody + checksumSeed + WeGamersUtil.getDeviceID(context)).getBytes();
		instance.checksum = WeGamersUtil.getMD5OfBytes(data);
		
		StringBuilder requestBuilder = new StringBuilder();
		
		requestBuilder.append("type=").append(type).append(";");
		requestBuilder.append("appId=").append(appId).append(";");
		requestBuilder.append("deviceId=").append(deviceId).append(";");
		requestBuilder.append("os=").append(os).append(";");
		requestBuilder.append("version=").append(String.valueOf(versionCode)).append(";");
		// userId is left out when empty, while the other strings are appended as they are, so a
		// null becomes the text null.
		if (!TextUtils.isEmpty(userId))
		    requestBuilder.append("userId=").append(userId).append(";");
		requestBuilder.append("down=").append(downSource).append(";");
		requestBuilder.append("lang=").append(languageCode).append(";");
		
		if (ext != null) {
			ext.appendTo(requestBuilder);
		}
		
		// Extra fields land between lang and isguest; the guest flag is sent as 1 or 0.
		requestBuilder.append("isguest=").append(isGuest?1:0).append(";");
		requestBuilder.append("checksum=").append(checksum).append(";").append("\n");

		return requestBuilder.toString();
	}
}

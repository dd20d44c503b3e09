package com.syvitia.clashoflords2tw;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Blocking HTTP calls to the game's push server; call them off the main thread. Each returns the
 * response body on 200, or null when the request fails or the server answers otherwise.
 */
public class NetTool {
	/** Posts sData, an already joined "key=value&..." form, as the request body. */
	public static String httpPost(String url, String sData) {
		HttpPost post = new HttpPost(url);
		try {
			StringEntity entity = new StringEntity(sData, "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded");
			post.setEntity(entity);
			return execute(post);
		} catch (Exception e) {
			Log.e("NetTool", "httpPost " + url, e);
			return null;
		}
	}

	public static String executeHttpGet(String url) {
		try {
			return execute(new HttpGet(url));
		} catch (Exception e) {
			Log.e("NetTool", "executeHttpGet " + url, e);
			return null;
		}
	}

	private static String execute(org.apache.http.client.methods.HttpUriRequest request) throws Exception {
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(request);
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			return null;
		}
		return EntityUtils.toString(response.getEntity());
	}
}

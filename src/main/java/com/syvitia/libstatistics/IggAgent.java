/*
 * Keeps the statistics settings in one lazily created instance and saves them to PrefsStore, where
 * ReportRequestBuilder.fromContext reads them back through AppInfoUtils. init must run first: it
 * captures the application context, the manifest app key, the URL, the language and the channel.
 * bindUserIdentifier adds the user id after login, and report hands the context to a Reporter only
 * after checkUserIdentifier passes.
 */
package com.syvitia.libstatistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.android.util.MLog;
import com.syvitia.android.util.WeGamersUtil;
import com.syvitia.libstatistics.config.Config;
import com.syvitia.libstatistics.report.Reporter;
import com.syvitia.libstatistics.util.AppInfoUtils;
import com.syvitia.libstatistics.util.PrefsStore;

public class IggAgent {
	private static IggAgent instance;
	private String appKey;
	private Context appContext;
	private String url;
	private String userId;
	private String channel;
	private String language;
	private boolean isGuest;
	
	private String initEventId = "09000001";
	private String bindEventId = "09000002";
	private boolean isReady = false;

	public synchronized static IggAgent getInstance() {
		if (instance == null) {
			instance = new IggAgent();
		}

		return instance;
	}
	
	private IggAgent() {}
	
	/**
	 * Each call overwrites all four settings and saves them; an empty url is kept in memory but
	 * only logged, not stored.
	 */
	public void init(Context context, String mUrl, String language, String mChannel) {
		appContext = WeGamersUtil.getAppContext(context);
		appKey = AppInfoUtils.getAppKey(context);
		url = mUrl;

		this.language = language;
		
		this.channel = mChannel;
		
		saveConfig(context);
		if(Config.isDebug) {
			Log.e("IGGAgent", "IGGAgent init success , please bind userIdentifier after login");
		}
	}
	
	public void bindUserIdentifier(String userIdentifier){
		
		// appContext is set only by init, so a null here means init was never called.
		if (appContext == null) {
            Log.e("IGGAgent", "Must Transfer IGGAgent.init(Context mContext, String url, String language, String channel) before this");
            return;
		}
		
		this.userId = userIdentifier;
		saveConfig(appContext);
		if(Config.isDebug) {
			Log.e("IGGAgent", "Bind userIdentifier success ");
		}
	}
	
	/**
	 * Saved with the user id by the next init or bindUserIdentifier, and sent as isguest.
	 */
	public void setGuest(boolean isGuest) {
		this.isGuest = isGuest;
	}
	
	/**
	 * Throws a bare Exception, which report catches in order to skip sending.
	 */
	private void checkUserIdentifier() throws Exception{
		
		if (appContext == null) {
            Log.e("IGGAgent", "Must Transfer IGGAgent.init(Context mContext, String mUrl, String language, String mChannel) before this");
            throw new Exception();
		}
		
		// When no id is held in memory, the stored one is reloaded with "0" as the default; only
		// an empty result from that lookup stops the report.
		if (TextUtils.isEmpty(this.userId)) {
			this.userId = PrefsStore.get(appContext, "userId", "0");
			if (TextUtils.isEmpty(this.userId)) {
				Log.e("IGGAgent", "Must Transfer IGGAgent.bindUserIdentifier(String userid) before this");
				throw new Exception();
			}
		}
	}
	
	/**
	 * A key is written only for a non-empty value, so a later call with a null field leaves the
	 * earlier stored value in place; isGuest is always written.
	 */
	private void saveConfig(Context appContext) {
		if (!TextUtils.isEmpty(appKey)) {
			PrefsStore.put(appContext, "app_id", appKey);
		}
		
		if (TextUtils.isEmpty(url)) {
			Log.e("IGGAgent", "URL = null , you must init it");
		} else {
			MLog.d("IGGAgent", "setUrl, cache = " + url);
			PrefsStore.put(appContext, "url", url);
		}
		
		if(!TextUtils.isEmpty(userId)){
			PrefsStore.put(appContext, "userId", userId);
		}
		
		if(!TextUtils.isEmpty(channel)){
			PrefsStore.put(appContext, "channel", channel);
		}
		
		if(!TextUtils.isEmpty(language)){
			PrefsStore.put(appContext, "language", language);
		}
		
		PrefsStore.put(appContext, "key_isguest", isGuest);
	}
	
	/**
	 * Failures are swallowed: without init or a user id the reporter is never called, and the
	 * caller sees only the log line.
	 */
	public void report(Reporter reporter){
		try {
			checkUserIdentifier();
		} catch (Exception e) {
			return;
		}
		reporter.report(appContext);
	}
}

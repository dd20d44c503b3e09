/*
 * Holds one parsed application configuration, built by create from a response header map, the
 * response body and the game version name. create reads the first "X-IGG" header value into the
 * protocol, id, update marker, source, node, server timestamp and client IP. It then decrypts the
 * body's "_" value into a metadata string, trying JSON first and XML second, and reads game flags
 * from that metadata. The stream and event-collection settings are built only when the "ec"/"v1"
 * schema check passes. shouldUpdateFromBackupChannel later uses the stored flags to ask a
 * backup-channel service through the nested client and reports through the listener interface.
 */
package com.syvitia.sdk.bean;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.eventcollection.internal.bean.EventCollectionConfig;
import com.syvitia.sdk.service.request.IGGServerListDecryptUtil;
import com.syvitia.sdk.service.request.IGGServiceClient;
import com.syvitia.util.DataInterchangeFormatUtils;
import com.syvitia.util.IGGExcutor;
import com.syvitia.util.VersionUtil;
import com.syvitia.util.collection.Arrays;
import com.syvitia.util.network.IPUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * IGG App Config. This entity is only for internal use.
 * 
 */
public class IGGAppConfig implements Serializable {
	
	private static final long serialVersionUID = 4318838659250781722L;
	
	private static final String TAG = "IGGAppConfig";
	
	private String protocolNumber;
	
	private int id;
	
	private String updateAt;
	
	/**
	 * Set only for source codes "21", "11" and "12"; any other code leaves it null.
	 */
	private IGGSDKConstant.IGGAppSource source;
	
	private String node;
	
	private String metaData;
	
	private String rawString;
	
	/**
	 * Taken from the second ';' item of the X-IGG header and stays 0 if that item is missing or
	 * unparsable.
	 */
	private long serverTimestamp;
	
	/**
	 * Dotted form of the header's numeric address, or "" when that number cannot be parsed.
	 */
	private String clientIP;
	
	/**
	 * Null when the metadata has no readable flags.game value, and shouldUpdateFromBackupChannel
	 * then reports an error.
	 */
	private Integer gameFlags = null;
	
	/**
	 * Both of these stay null when the schema check in create fails.
	 */
	private AWSKinesisStreamConfig awsKinesisStreamConfig;
	private EventCollectionConfig eventCollectionConfig;
	

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUpdateAt() {
		return updateAt;
	}
	public void setUpdateAt(String updateAt) {
		this.updateAt = updateAt;
	}
	public String getRawString() {
		return rawString;
	}
	public void setRawString(String rawString) {
		this.rawString = rawString;
	}
	public String getMetaData() {
		return metaData;
	}
	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}
	public IGGSDKConstant.IGGAppSource getSource() {
		return source;
	}
	public void setSource(IGGSDKConstant.IGGAppSource source) {
		this.source = source;
	}
	
	public long getServerTimestamp() {
		return serverTimestamp;
	}
	public void setServerTimestamp(long serverTimestamp) {
		this.serverTimestamp = serverTimestamp;
	}
	public String getClientIP() {
		return clientIP;
	}
	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}
	
	public String getProtocolNumber() {
		return protocolNumber;
	}
	public void setProtocolNumber(String protocolNumber) {
		this.protocolNumber = protocolNumber;
	}
	public String getNode() {
		return node;
	}
	public void setNode(String node) {
		this.node = node;
	}
	
	public AWSKinesisStreamConfig getAwsKinesisStreamConfig() {
		return awsKinesisStreamConfig;
	}
	public void setAwsKinesisStreamConfig(
			AWSKinesisStreamConfig awsKinesisStreamConfig) {
		this.awsKinesisStreamConfig = awsKinesisStreamConfig;
	}
	public EventCollectionConfig getEventCollectionConfig() {
		return eventCollectionConfig;
	}
	public void setEventCollectionConfig(
			EventCollectionConfig eventCollectionConfig) {
		this.eventCollectionConfig = eventCollectionConfig;
	}
	
	
	public void setGameFlags(Integer gameFlags) {
		this.gameFlags = gameFlags;
	}
	/**
	 * The decision runs on IGGExcutor, and every path the runnable takes ends in the listener or
	 * in the service client's callbacks.
	 */
	public void shouldUpdateFromBackupChannel(final IGGCheckApkUpdateChannelResultListener listener){
		IGGExcutor.instance().execute(new Runnable(){

			@Override
			public void run() {
				// Without flags nothing is queried, and error "100106" is reported with
				// shouldUpdate false.
				if(gameFlags==null){
					listener.onResult(IGGExceptionUtils.instantiatedIGGException("100106", "20", 5001), false);
				}else{
					// Only bit 0 matters: flags 5 (binary 101) gives 5&1=1 and queries the
					// service, while flags 4 gives 0 and reports "100107".
					if((gameFlags&1)==1){
						CheckApkUpdateChannelClient client = new CheckApkUpdateChannelClient(IGGSDK.sharedInstance().getGameId(),IGGSDK.sharedInstance().getSecretKey());
						client.checkFromBackupChannel(listener);
					}else{
						listener.onResult(IGGExceptionUtils.instantiatedIGGException("100107", "20", 5001), false);
					}
					
				}
			}
			
		});
	
		
		
	}
	
	/**
	 * shouldUpdate is true only when the server data says so, and every error path passes false.
	 */
	public static interface IGGCheckApkUpdateChannelResultListener{
		void onResult(IGGException iggException, boolean shouldUpdate);
	}
	
	/**
	 * Service client whose service name is "1.0" and whose domain comes from IGGURLHelper.
	 */
	private static class CheckApkUpdateChannelClient extends IGGServiceClient{

		public CheckApkUpdateChannelClient(String gameId, String secretKey) {
			super(gameId, secretKey);
		}

		@Override
		protected String getServiceName() {
			return "1.0";
		}

		@Override
		protected String getRestDomain() {
			return IGGURLHelper.getIGGCheckAppUpdateChannelApi();
		}
		
		
		/**
		 * Sends the guest device id, brand and model to a path built from the game id and the
		 * current session's IGG id; game "1001" with IGG id "42" gives "gp/1001/42".
		 */
		public void checkFromBackupChannel(final IGGCheckApkUpdateChannelResultListener resultListener){
			HashMap<String, String> queryStringMap = new HashMap<String, String>();
			queryStringMap.put("udid", IGGSDK.sharedInstance().getDeviceRegisterId().toGuestDeviceId());
			queryStringMap.put("brand", Build.BRAND);
			queryStringMap.put("model", Build.MODEL);
			String resource = "gp" + "/" + IGGSDK.sharedInstance().getGameId() + "/" + IGGSession.currentSession.getIGGId();
			
			listResource(resource, queryStringMap, null, new ResponseListener() {
				
				@Override
				public void onSuccess(JSONObject jsonObject) {
					try {
						// A missing data object, a missing from_backup_channel key or a
						// non-boolean value lands in the catch and is reported as "100104".
						resultListener.onResult(IGGException.noneException(), jsonObject.getJSONObject("data").getBoolean("from_backup_channel"));
					} catch (Exception e) {
						resultListener.onResult(IGGExceptionUtils.instantiatedIGGException("100104", "20", 5001), false);
					}
				}
				
				@Override
				public void onFail(int status) {
					// "100102" is the default for any other status, 3000 and 4000 map to "100103",
					// and 5000, 5001 and 6000 map to "100104"; for example, status 4000 yields
					// "100103".
					IGGException iggException = IGGExceptionUtils.instantiatedIGGException("100102", "20", status);
					switch(status){
						case 3000:
						case 4000:
							iggException = IGGExceptionUtils.instantiatedIGGException("100103", "20", status);
							break;
						case 5000:
						case 5001:
						case 6000:
							iggException = IGGExceptionUtils.instantiatedIGGException("100104", "20", status);
							break;
					}
					resultListener.onResult(iggException, false);
					
				}
				
				@Override
				public void onBusinessError(int errorCode, JSONObject jsonObject) {
					// Business errors use category "10" and carry the server's own error code
					// instead of an HTTP-style status.
					resultListener.onResult(IGGExceptionUtils.instantiatedIGGException("100105", "10", errorCode), false);
				}
			});
			
		}
		
	}
	
	
	public static IGGAppConfig create(Map<String, List<String>> headerMap, String appConfigString, String gameVersionName){
		IGGAppConfig appConfig = new IGGAppConfig();
		appConfig.setRawString(appConfigString);
		// If there is no X-IGG entry this is null, and headers.get(0) throws inside the try, so
		// every header-derived field keeps its default.
		List<String> headers = headerMap.get("X-IGG");
		try{
			// X-IGG: "protocol,id,updateAt,source,node;key=timestamp;key=clientIpAsLong;..."
			String xIgg = headers.get(0);
		
			// Example: "3,7,u,21,n1;ts=1700;ip=16909060" gives protocol "3", id 7, updateAt "u",
			// source REMOTE, node "n1" and timestamp 1700. A short or malformed header aborts the
			// rest of this block through the outer catch, and values set up to that point are
			// kept.
			if(!TextUtils.isEmpty(xIgg)){
				String[] xIggItems = xIgg.split(";");
				if(Arrays.isValid(xIggItems)){
					String firstPart = xIggItems[0];
					String[] items = firstPart.split(",");
					if(Arrays.isValid(items)){
						appConfig.setProtocolNumber(items[0]);
						appConfig.setId(Integer.parseInt(items[1]));
						appConfig.setUpdateAt(items[2]);
						String source = items[3];
						if(source.equals("21")){
							appConfig.setSource(IGGSDKConstant.IGGAppSource.REMOTE);
						}else if(source.equals("11")){
							appConfig.setSource(IGGSDKConstant.IGGAppSource.LOCAL);
						}else if(source.equals("12")){
							appConfig.setSource(IGGSDKConstant.IGGAppSource.RESCUE);
						}
						appConfig.setNode(items[4]);
					}
					//service timestamp
					String serviceTimestamp = xIggItems[1];
					String[] timestampPair = serviceTimestamp.split("=");
					Log.e(TAG, "serviceTime:"+timestampPair[1]);
					appConfig.setServerTimestamp(Long.parseLong(timestampPair[1]));
					//client ip
					String clientIP = xIggItems[2];
					String[] clientInfo = clientIP.split("=");
					Log.e(TAG, "clientInfo[1]:"+clientInfo[1]);
					String ip = "";
					// Kept in its own try so that a bad address leaves clientIP as "" without
					// discarding the fields parsed before it.
					try{
						ip =IPUtils.longToIP(Long.parseLong(clientInfo[1]));
						Log.e(TAG, "ip:"+ip);
					}catch(Exception ignore){}
					appConfig.setClientIP(ip);
				}
			}	
			
		}catch(Exception e){
			Log.e(TAG, "",e );
		}
		
		// If decryption fails, metaData stays "". parseGameFlags then returns null and the schema
		// check fails, so neither sub-setting is built.
		String metaData = "";
		try{
			metaData = parseMetaData(appConfigString);
			Log.i(TAG, "metaData:"+metaData);
		}catch(Exception e){
			Log.e(TAG, "parse metadata error.", e);
		}
		appConfig.setMetaData(metaData);
		appConfig.setGameFlags(parseGameFlags(metaData));
		
		// After a passing check, a parse failure stores a default-constructed instance, so those
		// getters are non-null. When the check fails, both stay null.
		if(validateEventCollectionSchema(metaData, gameVersionName)){
			try{
				appConfig.setAwsKinesisStreamConfig(AWSKinesisStreamConfig.create(metaData));
			}catch(Exception ex){
				 Log.e(TAG, "parse AWSKinesisStreamConfig error.", ex);
				 appConfig.setAwsKinesisStreamConfig(new AWSKinesisStreamConfig());
			 }
			
			 try{
				 appConfig.setEventCollectionConfig(EventCollectionConfig.create(metaData, gameVersionName));
				
			 }catch(Exception ex){
				 Log.e(TAG, "parse EventCollectionConfig error.", ex);
				 appConfig.setEventCollectionConfig(new EventCollectionConfig());
			 }
		}
		
		return appConfig;
	}
	
	/**
	 * Reads metaData.flags.game as an int, and any missing layer or non-numeric value yields null
	 * instead of throwing.
	 */
	private static Integer parseGameFlags(String metaData){
		Integer flags = null;
		try {
			JSONObject node = new JSONObject(metaData);
			node = node.getJSONObject("flags");
			flags = node.getInt("game");

			Log.i(TAG, "gameFlags:"+flags);
		} catch (Exception e) {
			Log.e(TAG, "",e);
		}
		return flags;

	}
	/**
	 * Only a JSONException from the JSON path triggers the XML fallback. IO or pull-parser errors
	 * from the fallback propagate to create, which logs them.
	 */
	private static String parseMetaData(String appConfigString) throws IOException,XmlPullParserException{
		
		String metaDataString = "";
		try{
			metaDataString = decryptMetaDataJson(appConfigString);
			Log.i(TAG, "metaData(from json):"+metaDataString);
		}catch(JSONException e){
			Log.e(TAG, "parse metadata error.",e);
			metaDataString = decryptMetaDataXml(appConfigString);
			Log.i(TAG, "metaData(from xml):"+metaDataString);
		}
		return metaDataString;
	}
	
	/**
	 * Validate event collection schema. This check only the required element/attribute.
	 * 
	 * @param metaDataString
	 * @param gameVersionName
	 * @return true if validate successed, otherwise false.
	 */
	private static boolean validateEventCollectionSchema(String metaDataString, String gameVersionName){
		// Required parts are ec.v1.streams with at least 4 entries and global with an edges array.
		// The sdk, sdk-<SDK version>, game, game-<gameVersionName>, user and vips nodes are
		// checked only if present. Any exception from a validator turns into false.
		try{
			JSONObject ecJson= new JSONObject(metaDataString);
			JSONObject ecNode = ecJson.getJSONObject("ec");
			JSONObject v1Node = ecNode.getJSONObject("v1");
			validateStreams(v1Node);
			validateGlobal(v1Node);
			validateSdk(v1Node);
			validateSdkVersion(v1Node);
			validateGame(v1Node);
			validateGameVersion(v1Node,gameVersionName);
			validateUser(v1Node);
			validateVips(v1Node);
		}catch(Exception e){
			Log.e(TAG, "validate eventcollectionAppconfigSchema error.",e);
			return false;
		}
		Log.i(TAG, "validate eventcollectionAppconfigSchema ok.");
		return true;
	}

	/**
	 * Three entries throw, and each entry must also be readable through getString.
	 */
	private static void validateStreams(JSONObject v1Node) throws Exception {
		JSONArray streamsNode = v1Node.getJSONArray("streams");
		if(4 > streamsNode.length()){
			throw new RuntimeException("streams.length() < 4");
		}
		int length = streamsNode.length();
		for(int i = 0; i< length; i++){
			streamsNode.getString(i);
		}
	}

	/**
	 * global must hold an edges array, and validateSection then also requires at least 3 integer
	 * entries in it.
	 */
	private static void validateGlobal(JSONObject v1Node) throws Exception {
		JSONObject globalNode = v1Node.getJSONObject("global");
		globalNode.getJSONArray("edges");
		validateSection(globalNode);
	}
	
	private static void validateSdk(JSONObject v1Node) throws Exception {
		if(v1Node.has("sdk")){
			JSONObject sdkNode = v1Node.getJSONObject("sdk");
			validateSection(sdkNode);
		}
	}
	
	/**
	 * The key follows the running SDK version, so a metadata section for another SDK version is
	 * ignored.
	 */
	private static void validateSdkVersion(JSONObject v1Node) throws Exception {
		if(v1Node.has("sdk-"+VersionUtil.getIGGSDKVersion())){
			JSONObject sdkVersionNode = v1Node.getJSONObject("sdk-"+VersionUtil.getIGGSDKVersion());
			validateSection(sdkVersionNode);
		}
	}
	private static void validateGame(JSONObject v1Node) throws Exception {
		if(v1Node.has("game")){
			JSONObject gameNode = v1Node.getJSONObject("game");
			validateSection(gameNode);
		}
	}
	/**
	 * gameVersionName "2.1" looks for key "game-2.1".
	 */
	private static void validateGameVersion(JSONObject v1Node, String gameVersionName) throws Exception {
		if(v1Node.has("game-"+gameVersionName)){
			JSONObject gameVersionNode = v1Node.getJSONObject("game-"+gameVersionName);
			validateSection(gameVersionNode);
		}
	}
	private static void validateUser(JSONObject v1Node) throws Exception {
		if(v1Node.has("user")){
			JSONObject userNode = v1Node.getJSONObject("user");
			validateSection(userNode);
		}
	}
	private static void validateVips(JSONObject v1Node) throws Exception {
		if(v1Node.has("vips")){
			JSONArray vipsNode = v1Node.getJSONArray("vips");
			int length = vipsNode.length();
			for(int i = 0; i< length; i++){
				vipsNode.getString(i);
			}
		}
	}
	/**
	 * Each of the three checks is skipped when its key is absent, so an empty object passes.
	 */
	private static void validateSection(JSONObject v1SubNode) throws Exception {
		validateEdges(v1SubNode);
		validateDiscarded(v1SubNode);
		validateLevels(v1SubNode);
	}

	/**
	 * levels must lie in 0..511 inclusive, so 512 or -1 throws.
	 */
	private static void validateLevels(JSONObject v1SubNode)
			throws JSONException {
		if(v1SubNode.has("levels")){
			int levels = v1SubNode.getInt("levels");
			if(!(levels >=0 && levels <= 511)){
				throw new RuntimeException("!(levels >= 0 && levels <= 511)");
			}
		}
	}

	private static void validateDiscarded(JSONObject v1SubNode)
			throws JSONException {
		if(v1SubNode.has("discarded")){
			JSONArray discardNode = v1SubNode.getJSONArray("discarded");
			int length = discardNode.length();
			for(int i = 0; i< length; i++){
				discardNode.getString(i);
			}
		}
	}

	/**
	 * [1,2] fails the length test, and a non-numeric entry fails getInt.
	 */
	private static void validateEdges(JSONObject v1SubNode)
			throws JSONException {
		if(v1SubNode.has("edges")){
			JSONArray edgesNode = v1SubNode.getJSONArray("edges");
			
			
			
			if(3 > edgesNode.length()){
				throw new RuntimeException("edges.length() < 3");
			}
			int length = edgesNode.length();
			for(int i = 0; i< length; i++){
				edgesNode.getInt(i);
			}
		}
	}
	
	/**
	 * Takes the body's "_" value as JSON and decrypts it with the application context.
	 */
	private static String decryptMetaDataJson(String appConfigString) throws JSONException{
		String underlineValues = DataInterchangeFormatUtils.getValueByKeyFromJson(appConfigString, "_");
		return new IGGServerListDecryptUtil().decrypt(IGGSDK.sharedInstance().getApplication(), underlineValues);
	}
	
	/**
	 * Same decryption as the JSON path, but the "_" value is read from an XML body.
	 */
	private static String decryptMetaDataXml(String appConfigString) throws IOException,XmlPullParserException{
		return new IGGServerListDecryptUtil().decrypt(IGGSDK.sharedInstance().getApplication(),
				DataInterchangeFormatUtils.getValueByKeyFromXml(appConfigString, "_"));
	}
	
}

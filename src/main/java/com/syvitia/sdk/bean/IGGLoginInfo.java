/*
 * Mutable carrier for login request values, such as guest, account, platform and verification
 * fields, with plain getters and setters. Most string fields start as "", but flag, loginType and
 * the later string fields start as 0 or null.
 */
package com.syvitia.sdk.bean;

/**
 * <p>
 * The IGG login information. This entity is only for internal use.
 * </p>
 * 
 *
 */
public class IGGLoginInfo {
	
	/**
	 * Guest ID.
	 */
	private String guest = "";
	
	/**
	 * Guest key.
	 */
	private String key = "";
	
	private String deviceType = "";
	/**
	 * Defaults to 30*24*60*60 = 2,592,000.
	 */
	private int keepTime = 30 * 24 * 60 * 60;

	/**
	 * User name.
	 */
	private String name = "";
	
	/**
	 * User password.
	 */
	private String pass = "";
	
	private String gameId = "";
	
	/**
	 * Google plus token.
	 */
	private String googlePlusToken = "";
	private String rdAccessKey = "";
	private String accessKey = "";
	
	/**
	 * Platform ID.
	 */
	private String platformId = "";
	
	private String type = "";
	
	/**
	 * Signed key.
	 */
	private String signedKey = "";
	
	/**
	 * Defaults to 0, and authCode, checkBindType, checkAllBindType, platformSecret and
	 * verificationCode default to null rather than "".
	 */
	private int flag ;
	
	/**
	 * Auth code.
	 */
	private String authCode ;
	
	private String checkBindType ; 
	
	private String checkAllBindType;

	private String platformSecret;

	private String verificationCode;

	
	public String getGuest() {
		return guest;
	}
	
	public void setGuest(String guest) {
		this.guest = guest;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * null is turned into "" here, so getDeviceType never returns null; the other setters store
	 * null as given.
	 */
	public void setDeviceType(String device_type) {
		this.deviceType = ((device_type == null) ? "" : device_type);
	}
	
	public int getKeepTime() {
		return keepTime;
	}

	public void setKeepTime(int keepTime) {
		this.keepTime = keepTime;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getGameId() {
		return gameId;
	}
	
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	
	public String getPlatformId() {
		return platformId;
	}
	
	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public int getLoginType() {
		return loginType;
	}

	/**
	 * The Integer is unboxed into the int field, so passing null throws NullPointerException.
	 */
	public void setLoginType(Integer loginType) {
		this.loginType = loginType;
	}
	
	public String getSignedKey() {
		return signedKey;
	}
	
	public void setSignedKey(String signedKey) {
		this.signedKey = signedKey;
	}

	public String getGooglePlusToken() {
		return googlePlusToken;
	}

	public void setGooglePlusToken(String googlePlusToken) {
		this.googlePlusToken = googlePlusToken;
	}

	public String getRdAccessKey() {
		return rdAccessKey;
	}

	public void setRdAccessKey(String third_access_key) {
		this.rdAccessKey = third_access_key;
	}
	
	public String getAccessKey() {
		return accessKey;
	}
	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}
	/**
	 * Shared by setLoginType and setLogintype, and defaults to 0.
	 */
	private int loginType;

	
	/**
	 * Writes the same field as setLoginType, but with a primitive that cannot be null.
	 */
	public void setLogintype(int logintype){
		loginType = logintype;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getCheckBindType() {
		return checkBindType;
	}

	public void setCheckBindType(String checkBindType) {
		this.checkBindType = checkBindType;
	}
	
	public String getCheckAllBindType() {
		return checkAllBindType;
	}

	public void setCheckAllBindType(String checkAllBindType) {
		this.checkAllBindType = checkAllBindType;
	}

	public String getPlatformSecret() {
		return platformSecret;
	}

	public void setPlatformSecret(String platformSecret) {
		this.platformSecret = platformSecret;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}
}

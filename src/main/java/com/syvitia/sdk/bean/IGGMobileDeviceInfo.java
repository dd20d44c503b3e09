/*
 * Holder for a device's timezone, country, language, registration id and muting period.
 */
package com.syvitia.sdk.bean;

/**
 * 
 * Mobile Device Info
 * 
 */
public class IGGMobileDeviceInfo {

	/**
	 * Time Zone
	 */
	private String timezone;
	
	/**
	 * Country
	 */
	private String country;
	
	/**
	 * Language
	 */
	private String language;
	
	/**
	 * RegId
	 */
	private String regId;
	
	/**
	 * Muting Period
	 */
	private String[] mutingPeriod;
	
	public String getTimezone() {
		return timezone;
	}
	
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
	
	public String getCountry() {
		return country;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}
	
	/**
	 * Returns the stored array itself, so changes made by a caller show up here.
	 */
	public String[] getMutingPeriod() {
		return mutingPeriod;
	}
	
	public void setMutingPeriod(String[] mutingPeriod) {
		this.mutingPeriod = mutingPeriod;
	}
	
	/**
	 * Only regId access is synchronized, so its reads and writes are ordered across threads.
	 */
	public synchronized String getRegId() {
		return regId;
	}
	 
	public synchronized void setRegId(String regId) {
		this.regId = regId;
	}
}

/*
 * Holder for a device user's nickname and muted message types.
 */
package com.syvitia.sdk.bean;

/**
 * Mobile Device User Profile
 * 
 */
public class IGGMobileDeviceUserProfile {

	/**
	 * Nickname
	 */
	private String nickname;
	
	/**
	 * Muted Message Types
	 */
	private String[] mutedMessageTypes;
	
	public String getNickname() {
		return nickname;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	/**
	 * The stored array itself is returned and kept, not a copy.
	 */
	public String[] getMutedMessageTypes() {
		return mutedMessageTypes;
	}
	
	public void setMutedMessageTypes(String[] mutedMessageTypes) {
		this.mutedMessageTypes = mutedMessageTypes;
	}
}

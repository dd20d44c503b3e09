/*
 * Holds the token from a successful passport flow.
 */
package com.syvitia.sdk.account.iggpassport.bean;

public class IGGPassportLoginResult {
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}

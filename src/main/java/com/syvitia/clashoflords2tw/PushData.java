package com.syvitia.clashoflords2tw;

/**
 * One queued local notification: its time in seconds since the epoch and its text.
 */
public class PushData {
	public int iPushTime = 0;
	public String sPushTxt = "";
}

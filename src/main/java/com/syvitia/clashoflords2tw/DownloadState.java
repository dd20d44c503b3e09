/*
 * Holds download progress in static fields. One part of the app writes it through the setters and
 * another polls it through the getters. The peek methods read a value and reset it, so each change
 * is reported once: peekStateChanged and peekHasProgressInfo reset to false, and peekState resets
 * to -1.
 */
package com.syvitia.clashoflords2tw;

public class DownloadState {
	private static float 	m_fSpeed 		    = 0.0f;
	private static int 		m_nRemainTime	    = 0;
	private static int 		m_nProgressBarMax   = 0;
	private static int 		m_nCurrentProgress  = 0;
	private static boolean  m_bStateChanged     = false;
	private static boolean  m_bProgressInfo     = false;
	/**
	 * -1 means no state is pending. peekState puts it back to -1 after each read.
	 */
	private static int      m_nState			= -1;
	private static boolean  m_bDownloadFinished = false;
	private static int      m_nObbSizeMax       = 0;
	
	public static void setSpeed(float fSpeed)
	{		
		m_fSpeed = fSpeed;
	}
	
	public static void setRemainTime(int nRemainTime)
	{
		m_nRemainTime = nRemainTime;
	}
	
	public static void setProgressBarMax(int nProgressBarMax)
	{
		m_nProgressBarMax = nProgressBarMax;
	}
	
	public static void setProgressBarCurrent(int nCurrentProgress)
	{
		m_nCurrentProgress = nCurrentProgress;
	}
	
	public static void setStateChange(boolean bChanged)
	{
		m_bStateChanged = bChanged;
	}
	
	public static void setDownloadFinished(boolean bFinished) {
		m_bDownloadFinished = bFinished; 
	}
	
	public static boolean getDownloadFinished() {
		return m_bDownloadFinished;
	}
	
	public static void setHasDownloadInfo(boolean bHave)
	{
		m_bProgressInfo = bHave;
	}
	
	public static void setObbSize(int iSize) {
		m_nObbSizeMax = iSize;
	}
	
	public static int getDownloadObbFileSize() {
		return m_nObbSizeMax;
	}
	
	public static boolean getHasDownloadInfo()
	{
		return m_bProgressInfo;
	}
	
	public static void setState(int nState)
	{
		m_nState = nState;
	}
	
	public static float getSpeed()
	{
		// Each call also prints the speed to standard output.
		System.out.println("------------------- getSpeed" + m_fSpeed);
		return m_fSpeed;
	}
	
	public static int getRemainTime()
	{	
		return m_nRemainTime;
	}
	
	public static int getProgressBarMax()
	{
		return m_nProgressBarMax;
	}
	
	public static int getProgressBarCurrent()
	{
		return m_nCurrentProgress;
	}
	
	/**
	 * A second call returns false until setStateChange(true) runs again.
	 */
	public static boolean peekStateChanged()
	{
		boolean bChanged = m_bStateChanged;
		setStateChange(false);
		return bChanged;
	}
	
	public static int getState()
	{
		return m_nState;
	}
	
	/**
	 * Unlike getState, this consumes the value. For example, after setState(3), peekState returns
	 * 3 and then -1.
	 */
	public static int peekState()
	{
		int nTemp = m_nState;
		setState(-1);
		System.out.println("------------------- peekState" + nTemp);
		return nTemp;
	}
	
	/**
	 * Read-and-clear, like peekStateChanged.
	 */
	public static boolean peekHasProgressInfo()
	{
		boolean bInfo = m_bProgressInfo;
		setHasDownloadInfo(false);
		return bInfo;
	}
}

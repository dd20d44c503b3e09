/*
 * Configures the expansion-file DownloaderService from the Google downloader library with a
 * licensing public key, the SALT bytes and the receiver class for its alarms.
 */
package com.syvitia.localService;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ObbDownloaderService extends DownloaderService {

	// salt for the downloader's license obfuscator
    public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	@Override
	public String getPublicKey() 
	{
		return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAk8umqtqWtVcvIPEtEwQFNgx1tmth247pHm3aNAUaY79AITrOG6DiYqxVXXYvYMfzfmPSLZViiMxIZrSKy2+aF4dOi5c8PR3hltRAMLCS2YCEch33Uuohbh9zUshbVLhYLfINvv6y+A3Dgf/zBcxmBUQin9iC8PKTwMT1zbhZyyNe5kvy8O5R19PjOsx824WpUY5lP7u5vlz+JAroqUruOVt0qbSR6XprQOxFtfz9wPV0PfqrBuUitgHHeXdETRrrGpODIiDw/s0QusJUMCx5XdmR85Ahrp6vAVOM2miP6arcs+fzK1rfz4dNBox7wLpHt8jUzcZkn41Div6nxCQxlwIDAQAB";
	}

	/**
	 * Returns the shared static array itself, not a copy.
	 */
	@Override
	public byte[] getSALT() 
	{		
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() 
	{	
		return ObbAlarmReceiver.class.getName();
	}
  
}

/*
 * Plain holder filled by its package-private constructor: a main-file flag, a file version and a
 * file size.
 */
package com.syvitia.clashoflords2tw;

public class XAPKFile {
	public boolean mIsMain =false; 
	public int mFileVersion = 1;
	public long mFileSize = 0;
	XAPKFile(boolean isMain, int fileVersion,long fileSize) {
		mIsMain = isMain;
		mFileVersion = fileVersion;
		mFileSize = fileSize;
	}
}

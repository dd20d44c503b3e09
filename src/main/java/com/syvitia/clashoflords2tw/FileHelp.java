/*
 * Zips or deletes a file tree by recursion: ZipFolder opens the archive and hands the source,
 * named relative to its parent folder, to ZipFiles, which writes each folder as an entry ending in
 * the separator and copies each file in 4096-byte chunks.
 */
package com.syvitia.clashoflords2tw;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers for the crash upload.
 */
public class FileHelp {
	/**
	 * Zips a file, or a folder with everything under it, into zipFilePath.
	 */
	public static void ZipFolder(String srcFilePath, String zipFilePath) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePath));
		try {
			File file = new File(srcFilePath);
			// Entry names start at the source's own name, so zipping /data/logs gives entries such
			// as logs/ and logs/a.txt.
			ZipFiles(file.getParent() + File.separator, file.getName(), out);
		} finally {
			out.close();
		}
	}

	private static void ZipFiles(String folder, String name, ZipOutputStream out) throws IOException {
		File file = new File(folder + name);
		if (file.isDirectory()) {
			String[] names = file.list();
			out.putNextEntry(new ZipEntry(name + File.separator));
			out.closeEntry();
			for (String child : names) {
				ZipFiles(folder, name + File.separator + child, out);
			}
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		FileInputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		out.closeEntry();
	}

	/**
	 * Deletes a file, or a folder with everything under it.
	 */
	public static void DeleteFile(String filePath) {
		File file = new File(filePath);
		// Children are deleted first because a folder must be empty before delete succeeds;
		// listFiles gives null for a plain file, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				DeleteFile(child.getPath());
			}
		}
		file.delete();
	}
}

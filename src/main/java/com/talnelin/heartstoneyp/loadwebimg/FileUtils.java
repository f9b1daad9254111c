/*
 * Static helpers for paths under external storage. They create directories, test whether a file
 * exists, read a whole file into bytes or open it as a stream, and write bytes to a file.
 */
package com.talnelin.heartstoneyp.loadwebimg;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers for the download cache under the SD card.
 */
public class FileUtils {

	/**
	 * The external storage root.
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().toString();
	}

	public static void makeDirs(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// mkdirs also creates any missing parent folders.
			dir.mkdirs();
		}
	}

	public static boolean isFileExist(String path) {
		// A null path gives false instead of throwing.
		return path != null && new File(path).exists();
	}

	public static byte[] ReadFileBytes(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 4 KB chunks until read returns -1, so a file of any length is read whole;
			// the finally block closes the stream even when a read throws.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static InputStream ReadFileInputStream(String path) throws IOException {
		// The caller owns the returned stream and must close it.
		return new FileInputStream(path);
	}

	public static void SaveToFile(byte[] data, String path) {
		FileOutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, so the data replaces the old content
			// rather than being appended to it.
			out = new FileOutputStream(path);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

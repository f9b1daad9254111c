/*
 * Stores and reads banner images in a cache folder, with each file named by the MD5 hex of its
 * image URL. mkdir must run first, because it sets the static folder that every other method
 * resolves against; before that call, dir is null and names resolve against the working directory.
 */
package com.talnelin.heartstoneyp.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * File cache for banner images: one file per URL (named by the URL's MD5) in the app's cache
 * folder, which mkdir creates.
 */
public class Files {

	private static File dir;

	public static void mkdir(Context context) {
		dir = new File(context.getCacheDir(), "banner");
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * True when the image of this URL is already cached.
	 */
	public static boolean compare(String url) throws Exception {
		// Checks only that the file exists.
		return file(url).exists();
	}

	public static void saveImage(String url, byte[] data) throws IOException {
		// Overwrites any earlier file for the same URL.
		FileOutputStream out = new FileOutputStream(file(url));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public static byte[] readImage(String url) throws IOException {
		File f = file(url);
		// Sizes the buffer from the file length. It loops because read may return fewer bytes than
		// asked for.
		byte[] data = new byte[(int) f.length()];
		FileInputStream in = new FileInputStream(f);
		try {
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0)
					break;
				off += n;
			}
		} finally {
			in.close();
		}
		return data;
	}

	private static File file(String url) throws IOException {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Using UTF-8 bytes makes the name independent of the platform charset.
			byte[] digest = md.digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each of the 16 digest bytes becomes two lowercase hex digits, so names are
				// always 32 characters long. The & 0xff mask stops negative bytes from printing as
				// ffffff80 and the like.
				sb.append(String.format("%02x", b & 0xff));
			}
			return new File(dir, sb.toString());
		} catch (java.security.NoSuchAlgorithmException e) {
			// MD5 is a required algorithm on every Java platform, so this wrap only turns the
			// checked exception into an IOException.
			throw new IOException(e);
		}
	}
}

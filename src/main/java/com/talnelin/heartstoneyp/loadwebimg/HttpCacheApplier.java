/*
 * Caches HTTP responses as files under the SD root, one file per request, named by the MD5 hex of
 * the URL with its parameters. The constructor builds the cache path and creates the directory.
 * GetContent returns cached bytes, or downloads, saves and returns them. GetContent2 returns a
 * tagged stream instead of bytes. GetCacheFile and existCacheFile only consult the cache, and
 * SaveImageFile writes a bitmap as PNG into the same file. GetContent, GetContent2 and
 * GetCacheFile return null for an empty URL or on failure.
 */
package com.talnelin.heartstoneyp.loadwebimg;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class HttpCacheApplier {
	private String filename;
	private String CacheDirectory;
	private String url;

	private Map<String, Object> params;
	public static final String APP_SD_PATH = "18touch_helpers/player";

	public HttpCacheApplier(Context ctx, String _url) {
		this(ctx, _url, null);
	}

	public HttpCacheApplier(Context ctx, String _url, Map<String, Object> param) {
		url = _url;
		params = param;
		// The trailing slash lets the hash name be appended directly.
		CacheDirectory = FileUtils.getSDPath()+"/"+APP_SD_PATH+"/";

		if (!url.equals("")) {
			String tempURL = _url;
			if (param != null) {
				// Parameters are folded into the URL before hashing, so the same URL with
				// different parameters gets a separate cache file.
				tempURL = WebRequest.__MakeURL(_url, param);
			}
			try {
				// cache file name is the MD5 of the full request URL
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				messageDigest.update(tempURL.getBytes());
				String tempfilename = toHexString(messageDigest.digest(), "");
				FileUtils.makeDirs(CacheDirectory);
				// For an empty URL, or if MD5 is unavailable, filename stays null.
				filename = CacheDirectory + tempfilename;
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
	}

	public byte[] GetContent() {
		byte[] result = null;
		if (url.equals("")) {
			return null;
		}
		if (url == null) {
			return null;
		}
		boolean exist = FileUtils.isFileExist(filename);

		if (exist) {
			try {
				result= FileUtils.ReadFileBytes(filename);
			} catch (IOException e) {
				e.printStackTrace();
				result= null;
			}
		} else {
			try {
				WebRequest request = new WebRequest(url);
				// SyncGet gets the bare URL and the params separately. Only a non-null result is
				// written to the cache.
				byte[] bytes = request.SyncGet(url, params);
				if (bytes == null) {
					result= null;
				} else {
					FileUtils.SaveToFile(bytes, filename);
					result= bytes;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				result= null;
			}
		}
		return result;
	}

	public Object[] GetContent2() {
		Object[] result = null;
		if (url.equals("")) {
			return null;
		}
		if (url == null) {
			return null;
		}
		boolean exist = FileUtils.isFileExist(filename);

		if (exist) {
			try {
				// Element 0 tags the source: 1 means a stream over the cache file, 2 the live
				// network stream. The network stream is not saved to the cache here.
				Object[] temp=new Object[2];
				temp[0] = Integer.valueOf(1);
				temp[1] = FileUtils.ReadFileInputStream(filename);
				result= temp;
			} catch (IOException e) {
				e.printStackTrace();
				result= null;
			}
		} else {
			try {
				WebRequest request = new WebRequest(url);
				InputStream stream = request.SyncGet2(url, params);
				Object[] temp=new Object[2];
				temp[0] = Integer.valueOf(2);
				temp[1] = stream;
				result= temp;

			} catch (Exception ex) {
				ex.printStackTrace();
				result= null;
			}
		}
		return result;
	}

	public void SaveImageFile(Bitmap result) {
		if (result != null) {
			try{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The PNG bytes overwrite this request's cache file, so later GetContent calls
				// return the image.
				result.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] bytes = baos.toByteArray();
				FileUtils.SaveToFile(bytes, filename);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public byte[] GetCacheFile(){
		byte[] result = null;
		if (url.equals("")) {
			return null;
		}
		if (url == null) {
			return null;
		}
		boolean exist = FileUtils.isFileExist(filename);

		if (exist) {
			try {
				result= FileUtils.ReadFileBytes(filename);
			} catch (IOException e) {
				e.printStackTrace();
				result= null;
			}
		} 
		return result;
	}
	
	public boolean existCacheFile(){
		boolean b = FileUtils.isFileExist(filename);
		return b;
	}

	/**
	 * Appends the hex digits of each byte followed by separator; the constructor passes an empty
	 * separator.
	 */
	private String toHexString(byte[] b, String separator) {
		StringBuilder sb = new StringBuilder();
		// Bytes below 0x10 give a single digit, so 0x05 becomes "5" and names are not fixed-width.
		// The mask stops negative bytes from sign-extending, so -1 becomes "ff".
		for (int i = 0; i < b.length; i++)
			sb.append(
					Integer.toHexString(b[i] & 0xFF) + 	separator);
		return sb.toString();
	}

}

/*
 * Downloads a URL fully into a byte array, with 10-second connect and read timeouts, and closes
 * the stream and disconnects in the finally block. The call blocks, so it must run off the main
 * thread. An HTTP error status shows up as an IOException from getInputStream.
 */
package com.talnelin.heartstoneyp.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a resource (an image) into memory.
 */
public class Net {

	public byte[] downloadResource(Context context, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}

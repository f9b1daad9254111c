/*
 * Builds a GET URL by appending URL-encoded parameters and opens it with 15-second connect and
 * read timeouts. It returns either the open body stream or the whole body read into bytes. Both
 * calls block, so they must run off the main thread.
 */
package com.talnelin.heartstoneyp.loadwebimg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP GETs: the body as bytes or as an open stream.
 */
public class WebRequest {

	/**
	 * In milliseconds; applied both to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	private String url;

	public WebRequest(String url) {
		this.url = url;
	}

	/**
	 * url with the params appended as an encoded query string.
	 */
	public static String __MakeURL(String url, Map<String, Object> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// Starts the query with ? unless the URL already contains one, then joins the parameters
		// with &. Only values are encoded; keys are appended as they are. Example: base a?x=1 with
		// {k: "a b"} gives a?x=1&k=a+b.
		sb.append(url.indexOf('?') < 0 ? "?" : "&");
		boolean first = true;
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (!first) {
				sb.append("&");
			}
			first = false;
			try {
				// String.valueOf turns a null value into the text null before it is encoded.
				sb.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// Java always supports UTF-8, so this raw append is only there to satisfy the
				// checked exception.
				sb.append(entry.getKey()).append("=").append(entry.getValue());
			}
		}
		return sb.toString();
	}

	public byte[] SyncGet(String url, Map<String, Object> params) throws IOException {
		// Reuses SyncGet2 and drains the stream in 4 KB chunks; the finally block closes it even
		// if a read fails.
		InputStream in = SyncGet2(url, params);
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
		}
	}

	public InputStream SyncGet2(String url, Map<String, Object> params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(__MakeURL(url, params))
				.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// HttpURLConnection throws IOException here for HTTP error statuses, so callers get a
		// failure rather than an error page. The stream is handed out open, and closing it is the
		// caller's job.
		return conn.getInputStream();
	}
}

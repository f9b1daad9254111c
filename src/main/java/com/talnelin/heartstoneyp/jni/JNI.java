/*
 * Static bridge to native code. The static block loads the library when the class is first used,
 * so loading the class throws if the library is missing, before any method can run.
 */
package com.talnelin.heartstoneyp.jni;

/**
 * The native helpers in library "abc": DecodeData decodes a server reply, urlParser resolves
 * {"video_source":..,"video_id":..} into a clip list (JSON).
 */
public class JNI {

	static {
		System.loadLibrary("abc");
	}

	public static native String DecodeData(String data);

	public static native String urlParser(String json);
}

/*
 * Stateless checks: whether external storage is mounted, and regex matches for e-mail addresses
 * and mobile numbers. Null input returns false instead of throwing.
 */
package com.talnelin.heartstoneyp.tools;

import android.os.Environment;

import java.util.regex.Pattern;

/**
 * Small checks the screens share: SD card state and the phone / e-mail formats.
 */
public class Tools {

	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * name@domain.tld
	 */
	public static boolean checkEmail(String email) {
		return email != null && Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email);
	}

	/**
	 * An 11-digit mobile number starting with 1.
	 */
	public static boolean checkPhone(String phone) {
		// The second digit must be 3 to 9, followed by exactly nine more digits, so 10 or 12
		// digits fail.
		return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
	}
}

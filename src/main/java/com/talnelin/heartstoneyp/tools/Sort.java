/*
 * Returns a sorted copy and leaves the input list untouched. Each name gets a key in which Chinese
 * characters become pinyin and all other characters are lower-cased. Keys that start with a-z sort
 * before all others, and within each group keys compare as plain strings.
 */
package com.talnelin.heartstoneyp.tools;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Orders names the way the letter index reads them: by pinyin for Chinese characters and by
 * letter (ignoring case) for Latin ones; names that start with anything else come last ("#").
 */
public class Sort {

	public static ArrayList<String> sort(ArrayList<String> names) {
		// The copy keeps the caller's order. Collections.sort is stable, so names with equal keys
		// keep their input order.
		ArrayList<String> sorted = new ArrayList<String>(names);
		Collections.sort(sorted, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				String ka = key(a);
				String kb = key(b);
				boolean oa = isOther(ka);
				boolean ob = isOther(kb);
				if (oa != ob) {
					// Puts keys that fall outside a-z, such as empty keys or ones starting with a
					// digit, after all lettered keys.
					return oa ? 1 : -1;
				}
				return ka.compareTo(kb);
			}
		});
		return sorted;
	}

	private static boolean isOther(String key) {
		if (key.length() == 0) {
			return true;
		}
		char c = key.charAt(0);
		// Only the first key character decides, so "1abc" or "#abc" goes last.
		return c < 'a' || c > 'z';
	}

	/**
	 * Each Chinese character becomes its first pinyin reading (tone digit dropped), every other
	 * character is lower-cased.
	 */
	private static String key(String name) {
		StringBuilder sb = new StringBuilder();
		if (name == null) {
			// A null name yields an empty key, which isOther places last.
			return "";
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
			if (py != null && py.length > 0) {
				// Takes the first reading only and drops the tone digit, so zhang1 becomes zhang.
				sb.append(py[0].replaceAll("[0-9]", ""));
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}

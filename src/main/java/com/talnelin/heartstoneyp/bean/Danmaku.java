/*
 * Read-only message record with colour, mode, size and a float start time, built from a JSON
 * object or from a comma-separated attribute string plus text. Both constructors subtract 16777216
 * from the parsed colour and set islock to 0.
 */
package com.talnelin.heartstoneyp.bean;

import com.google.gson.JsonObject;

public class Danmaku {

	private int color;
	private int islock;
	private String message;
	private int mode;
	private int size;
	private float stime;
	
	public Danmaku(JsonObject danmakuObj) {
		// Each key must be present, because JsonObject.get returns null for a missing key and the
		// chained getter then throws NullPointerException.
		color = danmakuObj.get("color").getAsInt() - 16777216;
		message = danmakuObj.get("message").getAsString();
		mode = danmakuObj.get("mode").getAsInt();
		size = danmakuObj.get("size").getAsInt();
		stime = danmakuObj.get("stime").getAsFloat();
		islock = 0;
	}

	/**
	 * attributes must hold at least four comma-separated fields in the order start time, hex
	 * colour, mode, size; fewer fields throw ArrayIndexOutOfBoundsException and non-numeric text
	 * throws NumberFormatException.
	 */
	public Danmaku(String attributes, String message) {
		String[] arrayOfString = attributes.split(",");
		this.message = message;
		stime = Float.valueOf(arrayOfString[0]);
		// The colour is parsed as base 16 here, unlike the decimal JSON value, so "ffffff" gives
		// 16777215 and is stored as -1.
		color = Integer.parseInt(arrayOfString[1], 16) - 16777216;
		mode = Integer.valueOf(arrayOfString[2]);
		size = Integer.valueOf(arrayOfString[3]);
		islock = 0;
	}

	public int getColor() {
		return color;
	}

	public int getIslock() {
		return islock;
	}

	public String getMessage() {
		return message;
	}

	public int getMode() {
		return mode;
	}

	public int getSize() {
		return size;
	}

	public float getStime() {
		return stime;
	}
	
}

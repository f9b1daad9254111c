/*
 * Holds a source string and an array of Data entries. The array is stored and returned as is, so
 * callers share it.
 */
package com.talnelin.heartstoneyp.bean;

/**
 * The clip list JNI.urlParser returns (Gson target: the field names are the JSON keys).
 */
public class ClipsFromSo {

	private String source;
	private Data[] data;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Data[] getData() {
		return data;
	}

	public void setData(Data[] data) {
		this.data = data;
	}

}

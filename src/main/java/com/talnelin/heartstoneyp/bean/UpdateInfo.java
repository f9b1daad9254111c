/*
 * The version, date and feature text of an update; the date has no getter, so only version and
 * feature can be read.
 */
package com.talnelin.heartstoneyp.bean;

public class UpdateInfo {

	private String version;
	private String date;
	private String feature;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

}

/*
 * A sign-in result with a signed flag, a title and two description lines; only desc1 and desc2 can
 * be read back.
 */
package com.talnelin.heartstoneyp.bean;

public class Sign {

	private int signed;
	private String title;
	private String desc1;
	private String desc2;

	public void setSigned(int signed) {
		this.signed = signed;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc1() {
		return desc1;
	}

	public void setDesc1(String desc1) {
		this.desc1 = desc1;
	}

	public String getDesc2() {
		return desc2;
	}

	public void setDesc2(String desc2) {
		this.desc2 = desc2;
	}

}

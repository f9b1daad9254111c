/*
 * Public fields with setters only; code reads c and m directly.
 */
package com.talnelin.heartstoneyp.bean;

/**
 * One danmaku as DanmakuView draws it: c is "time,color,mode,size" and m is the text.
 */
public class Data1 {

	public String c;
	public String m;

	public void setC(String c) {
		this.c = c;
	}

	public void setM(String m) {
		this.m = m;
	}

}

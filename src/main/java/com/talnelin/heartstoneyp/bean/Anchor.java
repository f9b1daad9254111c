/*
 * A serializable anchor profile, nested in LiveVideo. Only name and image have getters; all the
 * other fields can be set but not read back through this class.
 */
package com.talnelin.heartstoneyp.bean;

import java.io.Serializable;

public class Anchor implements Serializable {

	/**
	 * Fixed at 1 so that Java serialization does not derive the id from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * sex and age are ints here, while User keeps age as a String.
	 */
	private int sex;
	private int age;
	private String img;
	/**
	 * The hit count is stored but has no getter.
	 */
	private int hits;
	private String qq;
	private String email;
	private String tel;
	private String region;
	private String desc;
	private String tags;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

}

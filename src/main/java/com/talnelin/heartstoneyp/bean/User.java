/*
 * A serializable user profile in which every field has a getter and setter.
 */
package com.talnelin.heartstoneyp.bean;

import java.io.Serializable;

/**
 * A user. sex is 0 (secret), 1 (male) or 2 (female). phone and qq live in FullUser.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * img and avatar are separate fields; nothing here copies one into the other.
	 */
	private String img;
	private String avatar;
	/**
	 * An int, so an unset sex reads 0.
	 */
	private int sex;
	/**
	 * A String here, while Anchor keeps age as an int.
	 */
	private String age;
	private String region;
	private String email;
	private String desc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}

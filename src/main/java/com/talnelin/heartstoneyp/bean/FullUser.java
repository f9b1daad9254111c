/*
 * Extends User with profile text, contact numbers and an int friendImg. fromJson builds an
 * instance through GsonUtil and fills in a default avatar.
 */
package com.talnelin.heartstoneyp.bean;

import com.talnelin.heartstoneyp.tools.GsonUtil;

import java.io.Serializable;

/**
 * 用户类，包含用户的基本信息。
 */
public class FullUser extends User implements Serializable {

   private static final long serialVersionUID = 1L;
   /**
    * bio, blog, gender and location have getters but no setters in this class, so they get their
    * values through deserialization.
    */
   private String bio;
   private String blog;
   private String gender;
  private String location;
  private String phone;
   private String qq;
   
   
   public int getFriendImg() {
		return friendImg;
	}
	public void setFriendImg(int friendImg) {
		this.friendImg = friendImg;
	}
	private int friendImg;

   /**
    * Returns whatever GsonUtil produces, null included; a parsed user with no avatar gets the
    * literal "avatar", so getAvatar is non-null on any object returned.
    */
   public static FullUser fromJson(String _json) {
      FullUser _result = GsonUtil.fromJson(_json, FullUser.class);
      if (_result != null && _result.getAvatar() == null)
    	  _result.setAvatar("avatar");
      return _result;
   }
   public void setPhone(String phone)
   {
	     this.phone=phone;
   }
   public void setQq(String qq)
   {
	     this.qq=qq;
   }
   public String getBio() {
      return bio;
   }
   public String getBlog() {
      return blog;
   }
   public String getGender() {
      return gender;
   }
   public String getLocation() {
      return location;
   }
   public String getPhone() {
      return phone;
   }
   public String getQq() {
      return qq;
   }
}

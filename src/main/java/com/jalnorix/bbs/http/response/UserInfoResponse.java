/*
 * Serializable user payload that extends BaseResponse with account, contact, level and activity
 * fields. Every public field also has a getter and setter that only read or write that same field,
 * so code may use either style and both see one shared state. No accessor checks or converts its
 * value.
 */
package com.jalnorix.bbs.http.response;

import com.jalnorix.bbs.db.entity.OpenLogin;
import com.jalnorix.bbs.db.entity.Profile;
import com.jalnorix.bbs.http.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */
public class UserInfoResponse extends BaseResponse implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes earlier serialized copies fail to
     * load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Result code and text travel as plain values; this class gives no code a special meaning.
     */
    public int ResultCode;
    public String ResultDescripts;
    public String AccessKey;
    public String UserCode;
    public String UserId;
    public boolean ProfileRequested;
    /**
     * Id is an int while UserId and UserCode are strings; they are separate fields and nothing
     * here keeps them in step.
     */
    public int Id;
    public int Point;
    public String Nickname;
    /**
     * Gold is a double while Point is an int, so gold amounts may be fractional and carry
     * floating-point rounding.
     */
    public double Gold;
    /**
     * Gender is a bare int with no range check; any value supplied is kept.
     */
    public int Gender;
    public String Phone;
    public String Email;
    /**
     * Starts as an empty list so a fresh instance can be iterated without a null check;
     * setOpenLogins can still replace it with null.
     */
    public List<OpenLogin> OpenLogins = new ArrayList<OpenLogin>();
    /**
     * The field shares its name with its type, so in an expression such as Profile.x the name
     * resolves to this field, not the type.
     */
    public Profile Profile;
    public String Avatar;
    /**
     * Level and AdminLevel are strings, so comparing levels needs parsing by the caller.
     */
    public String Level;
    public String AdminLevel;
    public String ExtData;
    public String AdminTitle;
    public int TopicCount;
    public int RepliedTopicCount;
    /**
     * Unread counts are plain ints with no lower bound enforced.
     */
    public int UnreadSystemMessageCount;
    public int UnreadPrivateMessageCount;
    /**
     * Its accessor is isHasCheckin, following the is-prefix rule for boolean bean properties, so
     * bean-based mappers see a property named hasCheckin.
     */
    public boolean HasCheckin;

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public int getResultCode() {
        return ResultCode;
    }

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }

    public String getResultDescripts() {
        return ResultDescripts;
    }

    public void setResultDescripts(String resultDescripts) {
        ResultDescripts = resultDescripts;
    }

    public String getAccessKey() {
        return AccessKey;
    }

    public void setAccessKey(String accessKey) {
        AccessKey = accessKey;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public boolean isProfileRequested() {
        return ProfileRequested;
    }

    public void setProfileRequested(boolean profileRequested) {
        ProfileRequested = profileRequested;
    }

    public Profile getProfile() {
        return Profile;
    }

    public void setProfile(Profile profile) {
        Profile = profile;
    }

    public String getExtData() {
        return ExtData;
    }

    public void setExtData(String extData) {
        ExtData = extData;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getAdminLevel() {
        return AdminLevel;
    }

    public void setAdminLevel(String adminLevel) {
        AdminLevel = adminLevel;
    }

    public String getAdminTitle() {
        return AdminTitle;
    }

    public void setAdminTitle(String adminTitle) {
        AdminTitle = adminTitle;
    }

    public int getTopicCount() {
        return TopicCount;
    }

    public void setTopicCount(int topicCount) {
        TopicCount = topicCount;
    }

    /**
     * Returns the raw double with no rounding, so display code has to format it.
     */
    public double getGold() {
        return Gold;
    }

    public void setGold(double gold) {
        Gold = gold;
    }


    public int getPoint() {
        return Point;
    }

    public void setPoint(int point) {
        Point = point;
    }


    public int getRepliedTopicCount() {
        return RepliedTopicCount;
    }

    public void setRepliedTopicCount(int repliedTopicCount) {
        RepliedTopicCount = repliedTopicCount;
    }

    public int getUnreadSystemMessageCount() {
        return UnreadSystemMessageCount;
    }

    public void setUnreadSystemMessageCount(int unreadSystemMessageCount) {
        UnreadSystemMessageCount = unreadSystemMessageCount;
    }

    public int getUnreadPrivateMessageCount() {
        return UnreadPrivateMessageCount;
    }

    public void setUnreadPrivateMessageCount(int unreadPrivateMessageCount) {
        UnreadPrivateMessageCount = unreadPrivateMessageCount;
    }

    public boolean isHasCheckin() {
        return HasCheckin;
    }

    public void setHasCheckin(boolean hasCheckin) {
        HasCheckin = hasCheckin;
    }

    /**
     * Returns the field's own list reference, so changes made through it show up in this object.
     */
    public List<OpenLogin> getOpenLogins() {
        return OpenLogins;
    }

    /**
     * Stores the given list as is; passing null undoes the empty-list default set at the field.
     */
    public void setOpenLogins(List<OpenLogin> openLogins) {
        OpenLogins = openLogins;
    }
}

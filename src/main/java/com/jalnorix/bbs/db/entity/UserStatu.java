/*
 * A serializable snapshot of a member's forum standing: level, progress toward the next level as
 * text, title, whether the member may reside and check in, and the post types open to them. Each
 * field has a public getter and setter that simply read or replace it.
 */
package com.jalnorix.bbs.db.entity;

import java.io.Serializable;
import java.util.List;

public class UserStatu implements Serializable {


    /**
     * A fixed serialization id; changing it breaks deserialization of previously saved instances.
     */
    private static final long serialVersionUID = 1L;
    public String ForumLevel;// 会员等级
    public String UpLevelPercent;// 升级%
    public String ForumTitle;// 会员头衔
    public boolean CanReside;// 驻站作者
    public boolean CanCheckin;// 签到
    /**
     * Null until set, so callers must check for null before iterating.
     */
    public List<PostType> TypesCanPost;// 可用栏目


    public String getForumLevel() {
        return ForumLevel;
    }

    public void setForumLevel(String forumLevel) {
        ForumLevel = forumLevel;
    }

    public String getUpLevelPercent() {
        return UpLevelPercent;
    }

    public void setUpLevelPercent(String upLevelPercent) {
        UpLevelPercent = upLevelPercent;
    }

    public String getForumTitle() {
        return ForumTitle;
    }

    public void setForumTitle(String forumTitle) {
        ForumTitle = forumTitle;
    }

    /**
     * The boolean getters use a get prefix rather than is.
     */
    public boolean getCanReside() {
        return CanReside;
    }

    public void setCanReside(boolean canReside) {
        CanReside = canReside;
    }

    public boolean getCanCheckin() {
        return CanCheckin;
    }

    public void setCanCheckin(boolean canCheckin) {
        CanCheckin = canCheckin;
    }

    public List<PostType> getTypesCanPost() {
        return TypesCanPost;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through here.
     */
    public void setTypesCanPost(List<PostType> typesCanPost) {
        TypesCanPost = typesCanPost;
    }

}

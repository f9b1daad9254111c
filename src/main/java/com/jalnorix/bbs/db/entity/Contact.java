/*
 * One private-message contact with who they are, how many messages are unread and the last message
 * exchanged. Counts and times stay as the strings received, and the class is Serializable so it
 * can be written whole.
 */
package com.jalnorix.bbs.db.entity;

import java.io.Serializable;

/**
 * 私信联系人
 */
public class Contact implements Serializable {
    private static final long serialVersionUID = 1L;
    public String UserID;
    public String UserName;
    public String UserAvatar;
    /**
     * 未读数（十进制字符串）
     */
    public String UnreadCount;
    /**
     * 最后会话时间（unix 秒）
     */
    public String LastChatTime;
    public String LastChatContent;
}

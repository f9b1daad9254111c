/*
 * One private message between two users, whose type, body and time are kept as the strings
 * received.
 */
package com.jalnorix.bbs.db.entity;

/**
 * 私信内容
 */
public class MessageInfo {
    public int ID;
    public String UserID;
    public String ToUserID;
    /**
     * "0" 文本
     */
    public String ContentType;
    public String Body;
    /**
     * unix 秒
     */
    public String Time;

    public MessageInfo() {
    }
}

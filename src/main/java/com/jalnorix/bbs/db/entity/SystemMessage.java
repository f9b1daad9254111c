/*
 * One system notice with a link target, whose read state is a string rather than a boolean.
 */
package com.jalnorix.bbs.db.entity;

/**
 * 系统消息；HasRead 为 "true" 表示已读
 */
public class SystemMessage {
    public String Id;
    public String Body;
    public String Url;
    public String HasRead;
    public String Time;
}

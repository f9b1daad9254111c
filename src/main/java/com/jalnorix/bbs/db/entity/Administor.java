/*
 * Holds a forum moderator's id, nickname and avatar as plain public fields.
 */
package com.jalnorix.bbs.db.entity;

/**
 * 版主
 */
public class Administor {
    public String Id;
    public String Nickname;
    public String Avatar;
}

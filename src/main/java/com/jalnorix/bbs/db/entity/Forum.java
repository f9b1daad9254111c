/*
 * One forum with its icon and its post and resident counts, all kept as strings.
 */
package com.jalnorix.bbs.db.entity;

/**
 * 版块
 */
public class Forum {
    public String Id;
    public String Name;
    public String Icon;
    public String PostCount;
    public String ResidentCount;
}

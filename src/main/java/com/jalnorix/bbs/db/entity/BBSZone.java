/*
 * One forum zone with its id, its name and the forums listed under it.
 */
package com.jalnorix.bbs.db.entity;

import java.util.List;

/**
 * 论坛分区，包含若干版块
 */
public class BBSZone {
    public String Id;
    public String Name;
    public List<Forum> Forums;
}

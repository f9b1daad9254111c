/*
 * A serializable user summary holding an id, nickname and avatar, all as strings.
 */
package com.jalnorix.bbs.db.entity;

import java.io.Serializable;

public class User implements Serializable {
    public String Id;
    public String Nickname;
    public String Avatar;
}

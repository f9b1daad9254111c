/*
 * Wraps one list of Contact entries in a field named Data.
 */
package com.jalnorix.bbs.http.response;

import com.jalnorix.bbs.db.entity.Contact;

import java.util.List;

/**
 * 私信联系人列表
 */
public class UserListResponse {
    public List<Contact> Data;
}

/*
 * Wraps one list of Forum entries in a field named List.
 */
package com.jalnorix.bbs.http.response;

import com.jalnorix.bbs.db.entity.Forum;

import java.util.List;

/**
 * 用户入驻的版块
 */
public class UserForumResponse {
    public List<Forum> List;
}

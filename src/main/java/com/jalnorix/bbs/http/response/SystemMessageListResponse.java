/*
 * Wraps one list of SystemMessage entries in a field named List.
 */
package com.jalnorix.bbs.http.response;

import com.jalnorix.bbs.db.entity.SystemMessage;

import java.util.List;

/**
 * 系统消息列表
 */
public class SystemMessageListResponse {
    public List<SystemMessage> List;
}

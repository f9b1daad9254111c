/*
 * Wraps one list of MessageInfo entries in a field named Data.
 */
package com.jalnorix.bbs.http.response;

import com.jalnorix.bbs.db.entity.MessageInfo;

import java.util.List;

/**
 * 会话内容
 */
public class MessageInfoListResponse {
    public List<MessageInfo> Data;
}

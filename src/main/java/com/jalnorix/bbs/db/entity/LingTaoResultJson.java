/*
 * Result of reserving, claiming or taking a code; on success Result.Codes holds the returned
 * codes.
 */
package com.jalnorix.bbs.db.entity;

/**
 * 预定/领号/淘号结果；Code 0 成功，-1 未登录
 */
public class LingTaoResultJson {
    public int Code;
    public String Reason;
    public Result Result;

    public static class Result {
        public String[] Codes;
    }
}

/*
 * A success flag plus a nested Result with two permission flags and a level string.
 */
package com.jalnorix.bbs.http.response;

/**
 * 签到/入驻/退出结果
 */
public class JoinClockResponse {
    public boolean Ok;
    public Result Result;

    public static class Result {
        public boolean CanCheckin;
        public boolean CanReside;
        public String ForumLevel;
    }
}

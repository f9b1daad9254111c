/*
 * A code, a reason string and a nested Result holding one Id string.
 */
package com.jalnorix.bbs.http.response;

/**
 * 发帖结果；Code 0 成功
 */
public class ReleaseArticleResponse {
    public int Code;
    public String Reason;
    public Result Result;

    public static class Result {
        public String Id;
    }
}

/*
 * A success flag and a reason string, both public fields.
 */
package com.jalnorix.bbs.http.response;

/**
 * 操作结果
 */
public class ResultResponse {
    public boolean Ok;
    public String Reason;
}

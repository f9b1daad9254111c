/*
 * A numeric result code and a description string, both public fields.
 */
package com.jalnorix.bbs.http.response;

/**
 * 通用结果；ResultCode 0 成功
 */
public class GeneralResponse {
    public int ResultCode;
    public String ResultDescripts;
}

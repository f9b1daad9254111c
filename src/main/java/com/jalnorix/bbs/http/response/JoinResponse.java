/*
 * Outcome of a forum action: an Ok flag with a Reason, plus a nested Result describing the user's
 * standing in the forum.
 */
package com.jalnorix.bbs.http.response;

import com.jalnorix.bbs.http.BaseResponse;

/**
 * 论坛更多操作
 */

public class JoinResponse extends BaseResponse {

    public Result Result;
    public boolean Ok;
    public String Reason;

    /**
     * Declared without public, so code outside this package cannot name this type.
     */
    class Result {
        public String ForumTitle;
        public int ForumLevel;
        public String UpLevelPercent;
        //可签到
        public boolean CanCheckin;
        //可常驻
        public boolean CanReside;
        public String TypesCanPost;
    }

}

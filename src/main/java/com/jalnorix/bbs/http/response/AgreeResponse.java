/*
 * A success flag plus a nested Result holding the user's two vote flags and both vote counts.
 */
package com.jalnorix.bbs.http.response;

/**
 * 点赞/踩结果
 */
public class AgreeResponse {
    public boolean Ok;
    public Result Result;

    public static class Result {
        public boolean UserVoteGood;
        public boolean UserVoteBad;
        public int VoteGoodCount;
        public int VoteBadCount;
    }
}

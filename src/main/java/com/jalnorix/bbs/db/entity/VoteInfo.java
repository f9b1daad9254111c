/*
 * Holds a poll: its id, whether voting is open, its end time, the per-user vote cap, the vote and
 * voter totals, and its options, each with a count and a flag for the current user's choice.
 */
package com.jalnorix.bbs.db.entity;

import java.util.List;

public class VoteInfo {
    public String Id;
    public boolean CanVote;
    public String EndTime;
    public int MaxVote;
    public int VoteCount;
    public int UserCount;
    public List<Items> Items;

    class Items {
        public String Id;
        public String Content;
        public int VoteCount;
        public boolean UserVoted;
    }
}

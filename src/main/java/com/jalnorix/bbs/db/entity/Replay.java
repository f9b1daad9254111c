/*
 * One reply floor in a topic, with its author, HTML body and vote counts, whether the current user
 * voted either way, and the comments nested under it. ArticleInfoResponse.MainPost extends it for
 * the first post.
 */
package com.jalnorix.bbs.db.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子回复（楼层）
 */
public class Replay implements Serializable {
    private static final long serialVersionUID = 1L;
    public String Id;
    public User Author;
    /**
     * yyyy-MM-ddTHH:mm:ss
     */
    public String LastUpdateTime;
    /**
     * html
     */
    public String Body;
    public int VoteGoodCount;
    public int VoteBadCount;
    public boolean UserVoteGood;
    public boolean UserVoteBad;
    public int Floor;
    public List<ReplyComment> Comments;
}

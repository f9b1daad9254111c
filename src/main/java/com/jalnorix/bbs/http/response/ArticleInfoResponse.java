/*
 * Header fields of a post, with the creation time kept as an unparsed string, plus MainPost, which
 * inherits every field of Replay and adds Images, a list of strings.
 */
package com.jalnorix.bbs.http.response;

import com.jalnorix.bbs.db.entity.Replay;
import com.jalnorix.lib.share.entity.ShareInfoEntity;

import java.util.List;

/**
 * 帖子详情
 */
public class ArticleInfoResponse {
    public String Title;
    /**
     * yyyy-MM-ddTHH:mm:ss
     */
    public String CreateTime;
    public int ReplyCount;
    public int ViewCount;
    public boolean CanReply;
    public ShareInfoEntity ShareInfo;
    public MainPost MainPost;

    /**
     * 主楼：回复的字段加上图片列表
     */
    public static class MainPost extends Replay {
        private static final long serialVersionUID = 1L;
        public List<String> Images;
    }
}

/*
 * Forum detail payload built on BaseResponse; its own fields are public and are filled or read
 * directly, mixing plain strings with entity objects for related forums, admins and post types.
 */
package com.jalnorix.bbs.http.response;

import com.jalnorix.bbs.db.entity.Administor;
import com.jalnorix.bbs.db.entity.Forum;
import com.jalnorix.bbs.db.entity.PostType;
import com.jalnorix.bbs.db.entity.PromotionText;
import com.jalnorix.bbs.db.entity.UserStatu;
import com.jalnorix.bbs.http.BaseResponse;

import java.util.List;

/**
 * 版块详情
 */
public class ForumInfoResponse extends BaseResponse {
    public String Id;
    public String Name;
    /**
     * Counts are held as strings, so callers must parse them before doing arithmetic.
     */
    public String PostCount;
    public String ResidentCount;
    public String Icon;
    public String HeaderImage;
    public Forum ParentForum;
    public List<Forum> SubForums;
    public List<Administor> Administors;
    public UserStatu UserStatus;
    public List<PromotionText> PromotionTexts;
    public List<PostType> PostTypes;

}

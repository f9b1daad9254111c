/*
 * Full detail of one gift pack: its game, total and remaining codes, the points it needs, whether
 * a bound phone is required, whether the user has joined or may join again, and share data.
 */
package com.jalnorix.bbs.db.entity;

import com.jalnorix.lib.share.entity.ShareInfoEntity;

/**
 * 礼包详情
 */
public class LiBaoInfo {
    public int Id;
    public Game Game;
    public String Title;
    public String Details;
    public int AllCount;
    public int AvailableCount;
    public int PointNeeded;
    public String Prompt;
    public boolean NeedBindPhone;
    /**
     * 0 未开始，1 可预定，2 可领取，3 等待淘号，4 可淘号，5 已结束
     */
    public int StatusCode;
    public boolean HasJoined;
    public boolean CanJoineAgain;
    public ShareInfoEntity ShareInfo;

    /**
     * 礼包所属游戏
     */
    public static class Game {
        public String Name;
        public String Icon;
    }
}

/*
 * A gift-pack row for lists, with its game, title, end time, counts and status, and the codes the
 * user already holds for packs they claimed.
 */
package com.jalnorix.bbs.db.entity;

/**
 * 礼包列表项
 */
public class LiBaoListInfo {
    public int Id;
    public Game Game;
    public String Title;
    /**
     * yyyy-MM-ddTHH:mm:ss
     */
    public String EndTime;
    public int AllCount;
    public int AvailableCount;
    public int StatusCode;
    public boolean HasJoined;
    /**
     * 存号箱中用户已得到的号
     */
    public String[] Codes;

    /**
     * 礼包所属游戏
     */
    public static class Game {
        public String Name;
        public String Icon;
    }
}

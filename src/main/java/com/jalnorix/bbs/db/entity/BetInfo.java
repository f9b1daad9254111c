/*
 * Holds the state of one bet: whether betting is open, its end time, total gold and points staked,
 * whether the result is out, and its options with their own totals, the current user's stake, a
 * win flag and odds.
 */
package com.jalnorix.bbs.db.entity;

import java.util.List;

public class BetInfo {
    public String Id;
    public boolean CanBet;
    public String EndTime;
    public double BetGold;
    public int BetPoint;
    public boolean ResultOpened;
    public List<Items> Items;

    /**
     * A non-static inner class, so each option object is tied to an enclosing BetInfo.
     */
    class Items{
        public String  Id;
        public String Content;
        public double BetGold;
        public int BetPoint;
        public double UserBetGold;
        public int UserBetPoint;
        public boolean IsWin;
        public double Odds;
    }

}

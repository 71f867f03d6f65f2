/*
 * Serializable holder that mixes int counters, a percentage kept as a String, lists of
 * GoldMallMessage and GoldMallGiftExchange items, and four String arrays. Every getter returns its
 * field as stored, and every setter replaces it without checks or copying.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;
import java.util.List;

public class GoldMallInfo implements Serializable {
    /**
     * The int fields default to 0 when never set, so a zero cannot be told apart from an absent
     * value. The String, list and array fields differ: they stay null until set.
     */
    public int goldTotal;
    public int goldDay;
    /**
     * Kept as a String while its neighbours are ints, so any numeric use needs parsing by the
     * caller.
     */
    public String weekAddPercent;
    public int weekTop;
    public int weekReply;
    public List<GoldMallMessage> messages;
    public List<GoldMallGiftExchange> changeRules;
    /**
     * The arrays are stored and handed out by reference. A caller that changes an element of the
     * array returned by getGoldBoxIds, for example, changes this object too. Each array may be
     * null.
     */
    public String[] goldBoxIds;
    public String[] goldRewardIds;
    public String[] goldTopIds;
    public String[] goldTransactionOrderBoxIds;

    public int getGoldTotal() {
        return goldTotal;
    }

    public void setGoldTotal(int goldTotal) {
        this.goldTotal = goldTotal;
    }

    public int getGoldDay() {
        return goldDay;
    }

    public void setGoldDay(int goldDay) {
        this.goldDay = goldDay;
    }

    public String getWeekAddPercent() {
        return weekAddPercent;
    }

    public void setWeekAddPercent(String weekAddPercent) {
        this.weekAddPercent = weekAddPercent;
    }

    public int getWeekTop() {
        return weekTop;
    }

    public void setWeekTop(int weekTop) {
        this.weekTop = weekTop;
    }

    public List<GoldMallMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<GoldMallMessage> messages) {
        this.messages = messages;
    }

    public List<GoldMallGiftExchange> getChangeRules() {
        return changeRules;
    }

    public void setChangeRules(List<GoldMallGiftExchange> changeRules) {
        this.changeRules = changeRules;
    }

    public String[] getGoldBoxIds() {
        return goldBoxIds;
    }

    public void setGoldBoxIds(String[] goldBoxIds) {
        this.goldBoxIds = goldBoxIds;
    }

    public String[] getGoldRewardIds() {
        return goldRewardIds;
    }

    public void setGoldRewardIds(String[] goldRewardIds) {
        this.goldRewardIds = goldRewardIds;
    }

    public String[] getGoldTopIds() {
        return goldTopIds;
    }

    public void setGoldTopIds(String[] goldTopIds) {
        this.goldTopIds = goldTopIds;
    }

    public String[] getGoldTransactionOrderBoxIds() {
        return goldTransactionOrderBoxIds;
    }

    public void setGoldTransactionOrderBoxIds(String[] goldTransactionOrderBoxIds) {
        this.goldTransactionOrderBoxIds = goldTransactionOrderBoxIds;
    }

    public int getWeekReply() {
        return weekReply;
    }

    public void setWeekReply(int weekReply) {
        this.weekReply = weekReply;
    }
}

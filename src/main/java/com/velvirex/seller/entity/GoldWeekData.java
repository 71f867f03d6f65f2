/*
 * Serializable holder of four String figures and a list of GoldWeekDay entries. Its accessors only
 * read or replace the fields.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;
import java.util.List;

public class GoldWeekData implements Serializable {
    public String replySum;
    public String goldSum;
    /**
     * rewardPercent is a String like the other figures, so any percentage arithmetic needs parsing
     * first.
     */
    public String rewardPercent;
    public String rewardGold;
    /**
     * Returned by reference and possibly null. Its order is whatever the setter or deserializer
     * supplied, since nothing here sorts it.
     */
    public List<GoldWeekDay> goldDays;

    public String getReplySum() {
        return replySum;
    }

    public void setReplySum(String replySum) {
        this.replySum = replySum;
    }

    public String getGoldSum() {
        return goldSum;
    }

    public void setGoldSum(String goldSum) {
        this.goldSum = goldSum;
    }

    public String getRewardPercent() {
        return rewardPercent;
    }

    public void setRewardPercent(String rewardPercent) {
        this.rewardPercent = rewardPercent;
    }

    public String getRewardGold() {
        return rewardGold;
    }

    public void setRewardGold(String rewardGold) {
        this.rewardGold = rewardGold;
    }

    public List<GoldWeekDay> getGoldDays() {
        return goldDays;
    }

    public void setGoldDays(List<GoldWeekDay> goldDays) {
        this.goldDays = goldDays;
    }
}

/*
 * Serializable holder of one entry's figures and its day label, all Strings, with getters and
 * setters that pass values through unchanged.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;

public class GoldWeekDay implements Serializable {
    /**
     * All figures are Strings and default to null, so computing numeric totals across a
     * GoldWeekData list needs each value parsed.
     */
    public String goldTop;
    public String goldReward;
    public String goldReply;
    public String replySum;
    public String invalidReply;
    public String boxReply;
    /**
     * day is a String rather than a date or timestamp, so ordering or comparing entries by it
     * depends on the text format supplied.
     */
    public String day;

    public String getGoldTop() {
        return goldTop;
    }

    public void setGoldTop(String goldTop) {
        this.goldTop = goldTop;
    }

    public String getGoldReward() {
        return goldReward;
    }

    public void setGoldReward(String goldReward) {
        this.goldReward = goldReward;
    }

    public String getGoldReply() {
        return goldReply;
    }

    public void setGoldReply(String goldReply) {
        this.goldReply = goldReply;
    }

    public String getReplySum() {
        return replySum;
    }

    public void setReplySum(String replySum) {
        this.replySum = replySum;
    }

    public String getInvalidReply() {
        return invalidReply;
    }

    public void setInvalidReply(String invalidReply) {
        this.invalidReply = invalidReply;
    }

    public String getBoxReply() {
        return boxReply;
    }

    public void setBoxReply(String boxReply) {
        this.boxReply = boxReply;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}

/*
 * Serializable holder of six String figures, with getters and setters that neither parse nor
 * validate.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;

public class RewardGold implements Serializable {

    /**
     * All fields are Strings and stay null until set, so callers must handle null and parse before
     * any arithmetic. A value like "12" stays the text "12" here.
     */
    public String addGold;
    public String preWeekReply;
    public String preWeekTop;
    public String addReply;
    public String replyTotal;
    /**
     * distanceNext is stored and returned as given; nothing here derives it from the other fields.
     */
    public String distanceNext;

    public String getAddGold() {
        return addGold;
    }

    public void setAddGold(String addGold) {
        this.addGold = addGold;
    }

    public String getPreWeekReply() {
        return preWeekReply;
    }

    public void setPreWeekReply(String preWeekReply) {
        this.preWeekReply = preWeekReply;
    }

    public String getPreWeekTop() {
        return preWeekTop;
    }

    public void setPreWeekTop(String preWeekTop) {
        this.preWeekTop = preWeekTop;
    }

    public String getAddReply() {
        return addReply;
    }

    public void setAddReply(String addReply) {
        this.addReply = addReply;
    }

    public String getReplyTotal() {
        return replyTotal;
    }

    public void setReplyTotal(String replyTotal) {
        this.replyTotal = replyTotal;
    }

    public String getDistanceNext() {
        return distanceNext;
    }

    public void setDistanceNext(String distanceNext) {
        this.distanceNext = distanceNext;
    }
}

/*
 * Plain Serializable holder for a set of figures and a description text, exposed both as public
 * fields and through matching getters and setters that add no logic.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;

public class GoldData implements Serializable {
    /**
     * Every field here is a String, including ones that read as counts or totals. Callers must
     * parse them before doing arithmetic or numeric sorting, and an unset field is null rather
     * than zero.
     */
    public String goldTotal;
    public String replyTotal;
    public String replySum;
    public String boxReply;
    public String boxGold;
    public String topGold;
    public String analysisDesc;
    public String invalidReply;
    public String goldReply;
    public String rewardGold;

    /**
     * Getters return the field as stored, with no formatting, defaulting or parsing, so a missing
     * value reaches the caller as null.
     */
    public String getGoldTotal() {
        return goldTotal;
    }

    public void setGoldTotal(String goldTotal) {
        this.goldTotal = goldTotal;
    }

    public String getReplyTotal() {
        return replyTotal;
    }

    public void setReplyTotal(String replyTotal) {
        this.replyTotal = replyTotal;
    }

    public String getReplySum() {
        return replySum;
    }

    public void setReplySum(String replySum) {
        this.replySum = replySum;
    }

    public String getBoxReply() {
        return boxReply;
    }

    public void setBoxReply(String boxReply) {
        this.boxReply = boxReply;
    }

    public String getBoxGold() {
        return boxGold;
    }

    public void setBoxGold(String boxGold) {
        this.boxGold = boxGold;
    }

    public String getTopGold() {
        return topGold;
    }

    public void setTopGold(String topGold) {
        this.topGold = topGold;
    }

    public String getAnalysisDesc() {
        return analysisDesc;
    }

    public void setAnalysisDesc(String analysisDesc) {
        this.analysisDesc = analysisDesc;
    }

    public String getInvalidReply() {
        return invalidReply;
    }

    public void setInvalidReply(String invalidReply) {
        this.invalidReply = invalidReply;
    }

    public String getGoldReply() {
        return goldReply;
    }

    public void setGoldReply(String goldReply) {
        this.goldReply = goldReply;
    }

    public String getRewardGold() {
        return rewardGold;
    }

    public void setRewardGold(String rewardGold) {
        this.rewardGold = rewardGold;
    }
}

/*
 * Pairs one BuyerDemand with one SellerReply in a single Serializable holder. Both fields are
 * public and also reachable through getters and setters, and either may be null until set.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;

public class DemandAndReplys implements Serializable{
    public BuyerDemand buyerDemand;
    public SellerReply reply;

    public BuyerDemand getBuyerDemand() {
        return buyerDemand;
    }

    public void setBuyerDemand(BuyerDemand buyerDemand) {
        this.buyerDemand = buyerDemand;
    }

    public SellerReply getReply() {
        return reply;
    }

    public void setReply(SellerReply reply) {
        this.reply = reply;
    }
}

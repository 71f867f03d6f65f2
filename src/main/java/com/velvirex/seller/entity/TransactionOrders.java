/*
 * Serializable holder of one transaction record that embeds the related BuyerDemand and
 * SellerReply objects alongside String ids, a status, a count, an amount and a list of strings.
 * Accessors only read or replace fields. Under Java serialization, writing this object also writes
 * the embedded BuyerDemand, including its drawn image height.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;
import java.util.List;

public class TransactionOrders implements Serializable {

    /**
     * The id, count, amount and status fields are Strings, unlike BuyerDemand's Integer id, so
     * matching buyer_demand_id against a BuyerDemand id needs a conversion.
     */
    public String id;
    public List<String> transaction_order;
    public String transaction_count;
    public String transaction_amount;
    public String buyer_demand_id;
    public String repny_id;
    public String status;
    /**
     * create_time is a long that stays 0 until set, while the list and the two embedded objects
     * stay null.
     */
    public long create_time;
    public BuyerDemand buyerDemand;
    public SellerReply reply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getTransaction_order() {
        return transaction_order;
    }

    public void setTransaction_order(List<String> transaction_order) {
        this.transaction_order = transaction_order;
    }

    public String getTransaction_count() {
        return transaction_count;
    }

    public void setTransaction_count(String transaction_count) {
        this.transaction_count = transaction_count;
    }

    public String getTransaction_amount() {
        return transaction_amount;
    }

    public void setTransaction_amount(String transaction_amount) {
        this.transaction_amount = transaction_amount;
    }

    public String getBuyer_demand_id() {
        return buyer_demand_id;
    }

    public void setBuyer_demand_id(String buyer_demand_id) {
        this.buyer_demand_id = buyer_demand_id;
    }

    public String getRepny_id() {
        return repny_id;
    }

    public void setRepny_id(String repny_id) {
        this.repny_id = repny_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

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

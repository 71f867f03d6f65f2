/*
 * Serializable holder of one record whose field and accessor names keep the underscore style, such
 * as get_id and getCreate_time. Its accessors add no logic.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;

public class GoldSubBill implements Serializable {

    public String _id;
    public String seller_id;
    /**
     * create_time is the only primitive field: it is 0 until set, while every String field is null
     * until set.
     */
    public long create_time;
    public String consume_type;
    /**
     * consume_gold and consume_amount are Strings, so summing records or comparing amounts needs
     * parsing. A non-numeric value would fail at that parsing step rather than here.
     */
    public String consume_gold;
    public String consume_account;
    public String consume_amount;
    public String change_code;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getConsume_type() {
        return consume_type;
    }

    public void setConsume_type(String consume_type) {
        this.consume_type = consume_type;
    }

    public String getConsume_gold() {
        return consume_gold;
    }

    public void setConsume_gold(String consume_gold) {
        this.consume_gold = consume_gold;
    }

    public String getConsume_account() {
        return consume_account;
    }

    public void setConsume_account(String consume_account) {
        this.consume_account = consume_account;
    }

    public String getConsume_amount() {
        return consume_amount;
    }

    public void setConsume_amount(String consume_amount) {
        this.consume_amount = consume_amount;
    }

    public String getChange_code() {
        return change_code;
    }

    public void setChange_code(String change_code) {
        this.change_code = change_code;
    }
}

/*
 * A ranked seller's name and reply count, both strings, read by GoldWeekRankListAdapter.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;

/**
 * 排行榜中的一个商户
 */
public class GoldWeekRankSeller implements Serializable {

    public String sellerName;
    public String replyNum;

    public String getSellerName() {
        return sellerName;
    }

    public String getReplyNum() {
        return replyNum;
    }
}

/*
 * One message at the top of the gold mall, holding its id, text, message_type code and web_page
 * value, each exposed by a getter.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;

/**
 * 抢金专区顶部的消息，message_type 0 网页，1 回复宝箱，2 排行榜宝箱，3 金币加成，4 交易底单宝箱
 */
public class GoldMallMessage implements Serializable {

    public String id;
    public String message;
    public int message_type;
    public String web_page;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public int getMessage_type() {
        return message_type;
    }

    public String getWeb_page() {
        return web_page;
    }
}

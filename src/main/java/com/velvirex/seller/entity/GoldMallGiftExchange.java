/*
 * One exchange option with its id, its changeType code and a picture, read through getters.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;

/**
 * 抢金专区的兑换方式，changeType 1 话费，2 微信红包，3 支付宝红包
 */
public class GoldMallGiftExchange implements Serializable {

    public String id;
    public int changeType;
    public String img;

    public String getId() {
        return id;
    }

    public int getChangeType() {
        return changeType;
    }

    public String getImg() {
        return img;
    }
}

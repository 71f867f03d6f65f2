/*
 * Description and picture of one exchange tier. exchangeId is the only field with a setter, so the
 * client attaches it after the rest is read.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;

/**
 * 兑换档位的说明和图片，exchangeId 由客户端填入
 */
public class GoldGiftExchangeInfo implements Serializable {

    public String desc;
    public String img;
    public String exchangeId;

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }
}

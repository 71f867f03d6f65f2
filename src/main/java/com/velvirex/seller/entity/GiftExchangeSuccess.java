/*
 * Read-only exchange result: a title, a code and a description, each a public field that also has
 * a getter.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;

/**
 * 兑换成功的结果，changeCode 为空时没有兑换码
 */
public class GiftExchangeSuccess implements Serializable {

    public String changeTitle;
    public String changeCode;
    public String changeDesc;

    public String getChangeTitle() {
        return changeTitle;
    }

    public String getChangeCode() {
        return changeCode;
    }

    public String getChangeDesc() {
        return changeDesc;
    }
}

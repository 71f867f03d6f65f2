package com.velvirex.seller.entity;

import com.velvirex.seller.util.CryptUtil;

import java.io.Serializable;
import java.util.List;

/**
 * A seller's reply to a buyer demand (node buyerDemandVelvirexReply of s.addReply, items of
 * sellerReplyList of s.listReply). animation and addGold come from the top level of the s.addReply
 * answer and are set by the caller.
 */
public class SellerReply implements Serializable {
    private Integer id;
    private List<String> urls;
    private String productName;
    private String price;
    private String desc;
    private String buyerMobile;
    private boolean isSolid;
    private boolean animation;
    private String addGold;

    public Integer getId() {
        return id;
    }

    public List<String> getUrls() {
        return urls;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }

    /** The buyer's number comes encrypted, like BuyerDemand's. */
    public String getBuyerMobile() {
        return CryptUtil.deCrypt(buyerMobile);
    }

    public boolean getIsSolid() {
        return isSolid;
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    public String getAddGold() {
        return addGold;
    }

    public void setAddGold(String addGold) {
        this.addGold = addGold;
    }
}

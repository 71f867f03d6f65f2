/*
 * Read-only record of one of the seller's products: its ids, fabric attributes, tags, picture
 * urls, browse count and creation time. GoodShopProductListAdapter reads urls, model, keyword,
 * price and browseCount. Because price is a String, formatting is left to the display side.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的产品
 */
public class MyProduct implements Serializable {
    private int id;
    /**
     * An int code, so any value other than the two listed is passed through unchanged.
     */
    private int sampleTypeId;// 1:面料，2:辅料
    private String model;
    private String keyword;
    private String price;
    private String ingredient;
    private String weave;
    private String yarnCount;
    private String texture;
    private String productDescribe;
    private String marginWidth;
    private String gramWeight;
    private int elastic;// 0:没有弹力，1:有弹力
    private List<String> tags;
    /**
     * May be null or empty; GoodShopProductListAdapter then shows a default picture, and otherwise
     * it uses the first entry.
     */
    private List<String> urls;
    private int browseCount;
    private long createTime;

    public int getId() {
        return id;
    }

    public int getSampleTypeId() {
        return sampleTypeId;
    }

    public String getModel() {
        return model;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getPrice() {
        return price;
    }

    public String getIngredient() {
        return ingredient;
    }

    public String getWeave() {
        return weave;
    }

    public String getYarnCount() {
        return yarnCount;
    }

    public String getTexture() {
        return texture;
    }

    public String getProductDescribe() {
        return productDescribe;
    }

    public String getMarginWidth() {
        return marginWidth;
    }

    public String getGramWeight() {
        return gramWeight;
    }

    public int getElastic() {
        return elastic;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<String> getUrls() {
        return urls;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public long getCreateTime() {
        return createTime;
    }
}

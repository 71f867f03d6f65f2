/*
 * Maps each server API endpoint to a constant that holds its request URL, which getUrl returns.
 */
package com.velvirex.seller.other;

/**
 * 请求接口
 */
public enum RequestUrlEnum {

    BSAPIsLatestVersion("http://seller.example/api/s/latestVersion"),
    BSAPIsLogin("http://seller.example/api/s/login"),
    BSAPIsDemandList("http://seller.example/api/s/demand/list"),
    BSAPIsSellerUpdate("http://seller.example/api/s/update"),
    BSAPIsSellerDetail("http://seller.example/api/s/detail"),
    BSAPIsProductList("http://seller.example/api/s/product/list"),
    BSAPIsProductAdd("http://seller.example/api/s/product/add"),
    BSAPIsProductDelete("http://seller.example/api/s/product/delete"),
    BSAPIsKeyAdd("http://seller.example/api/s/key/add"),
    BSAPIsKeyList("http://seller.example/api/s/key/list"),
    BSAPIsKeyDelete("http://seller.example/api/s/key/delete"),
    BSAPIsPhoneRecordAdd("http://seller.example/api/s/phoneRecord/add"),
    BSAPIsProposalAdd("http://seller.example/api/s/proposal/add");

    private final String url;

    RequestUrlEnum(String url) {
        this.url = url;
    }

    //得到枚举序号
    public int getValue() {
        return this.ordinal();
    }

    public String getUrl() {
        return url;
    }

}

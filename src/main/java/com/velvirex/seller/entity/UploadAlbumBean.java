package com.velvirex.seller.entity;

import java.util.List;

/**
 * The reply that FileUploadAsyncTask posts: the demand, the worker, the seller's card, the
 * product and the local paths of its pictures.
 */
public class UploadAlbumBean {
    private List<String> imagesList;
    private int demandId;
    private int workerId;
    private String sellerName;
    private String sellerAddress;
    private String sellerTel;
    private String productName;
    private String productPrice;

    public List<String> getImagesList() {
        return imagesList;
    }

    public int getDemandId() {
        return demandId;
    }

    public int getWorkerId() {
        return workerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getSellerAddress() {
        return sellerAddress;
    }

    public String getSellerTel() {
        return sellerTel;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }
}

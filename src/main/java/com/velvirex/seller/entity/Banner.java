package com.velvirex.seller.entity;

import java.io.Serializable;

/**
 * A recommendation banner above the demand square (items of banners in s.listDemands): its
 * picture img, and the page url it opens with its title.
 */
public class Banner implements Serializable {
    private String title;
    private String img;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}

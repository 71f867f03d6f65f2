/*
 * One shop album with its visibility setting, password, cover image, picture count and browse
 * count. getAlbumStatusTxt and getAlbumStatusLock turn display into a label and an icon resource.
 */
package com.velvirex.seller.entity;

import com.velvirex.seller.R;

import java.io.Serializable;

/**
 * 店铺相册
 */
public class ProductGallery implements Serializable {
    private String id;
    private String name;
    private String desc;
    private int display;// 0:所有人可见，1:认证采购商可见，2:输入密码可见，3:仅自己可见
    private String pwd;
    private boolean isdefault;
    private String img;
    private int count;
    private int browseCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getDisplay() {
        return display;
    }

    public String getPwd() {
        return pwd;
    }

    public boolean isIsdefault() {
        return isdefault;
    }

    public String getImg() {
        return img;
    }

    public int getCount() {
        return count;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public String getAlbumStatusTxt() {
        // Any value other than 1, 2 or 3, including 0, falls to the default "所有人可见" label; for
        // example, display 5 reads as visible to everyone.
        switch (display) {
            case 1:
                return "认证采购商可见";
            case 2:
                return "输入密码可见";
            case 3:
                return "仅自己可见";
            default:
                return "所有人可见";
        }
    }

    public int getAlbumStatusLock() {
        // Only display 0 maps to the open icon. Every other value, including those the text method
        // labels as visible to everyone, maps to the lock.
        return display == 0 ? R.drawable.album_status_open : R.drawable.album_status_lock;
    }
}

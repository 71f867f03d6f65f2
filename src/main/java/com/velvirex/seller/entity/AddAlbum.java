package com.velvirex.seller.entity;

/**
 * One cell of a form's photo grid: either the "add" button (TYPE_PLUS) or a picked picture
 * (TYPE_IMAGE) whose imgPath is a local file path or an image URL.
 */
public class AddAlbum {
    public static final int TYPE_PLUS = 0;
    public static final int TYPE_IMAGE = 1;

    public int type;
    private String imgPath;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}

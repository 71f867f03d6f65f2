/*
 * Maps one row of the ActiveAndroid table Permission, which has five int columns, each read and
 * written through plain accessors.
 */
package com.velvirex.seller.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Permission")
public class Permission extends Model {
    /**
     * Every column defaults to 0, so a row saved before the setters run stores zeros. A caller
     * reading these values sees 0 rather than an absent value.
     */
    @Column(name = "pictureMax")
    public int pictureMax = 0;
    @Column(name = "productUploadScore")
    public int productUploadScore = 0;
    @Column(name = "scoreMax")
    public int scoreMax = 0;
    @Column(name = "keyMax")
    public int keyMax = 0;
    @Column(name = "productMax")
    public int productMax = 0;

    /**
     * Accessors only copy the int in or out. No bounds are checked, so negative values are stored
     * as given.
     */
    public int getPictureMax() {
        return pictureMax;
    }

    public void setPictureMax(int pictureMax) {
        this.pictureMax = pictureMax;
    }

    public int getProductUploadScore() {
        return productUploadScore;
    }

    public void setProductUploadScore(int productUploadScore) {
        this.productUploadScore = productUploadScore;
    }

    public int getScoreMax() {
        return scoreMax;
    }

    public void setScoreMax(int scoreMax) {
        this.scoreMax = scoreMax;
    }

    public int getKeyMax() {
        return keyMax;
    }

    public void setKeyMax(int keyMax) {
        this.keyMax = keyMax;
    }

    public int getProductMax() {
        return productMax;
    }

    public void setProductMax(int productMax) {
        this.productMax = productMax;
    }
}

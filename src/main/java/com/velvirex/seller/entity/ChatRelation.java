/*
 * Maps a row of the ActiveAndroid table chatRelation, where each annotated public field is one
 * column, and adds plain getters and setters over those same fields.
 */
package com.velvirex.seller.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "chatRelation")
public class ChatRelation extends Model {
    @Column(name = "toUserName")
    public String toUserName;
    /**
     * Defaults to -1, so a relation saved without a call to setProductId stores -1 in this column.
     */
    @Column(name = "productId")
    public int productId = -1;
    @Column(name = "back1")
    public String back1;
    @Column(name = "back2")
    public String back2;
    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getBack1() {
        return back1;
    }

    public void setBack1(String back1) {
        this.back1 = back1;
    }

    public String getBack2() {
        return back2;
    }

    public void setBack2(String back2) {
        this.back2 = back2;
    }
}

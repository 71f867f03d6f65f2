/*
 * ActiveAndroid row in table Seller holding the logged-in seller's profile, contact details, chat
 * account and push client id, with one column per field under the name given in @Column. The
 * setters cover every field; getters exist only for name, tel, address, scope, score, user,
 * mobile, qq, weixin and tags. Values set here reach storage only when Model's save runs, and
 * nothing in this class calls it. Because rows are updated by column name, renaming a @Column name
 * changes what those updates match.
 */
package com.velvirex.seller.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 当前登录的供应商（登录时保存，DataHelper 按列名更新）
 */
@Table(name = "Seller")
public class Seller extends Model {
    /**
     * sellerId is the seller's own id, separate from the row id that Model manages.
     */
    @Column(name = "sellerId")
    private int sellerId;
    @Column(name = "getuiClientId")
    private String getuiClientId;
    @Column(name = "code")
    private String code;
    /**
     * Kept as a plain String column next to code.
     */
    @Column(name = "password")
    private String password;
    @Column(name = "name")
    private String name;
    @Column(name = "tel")
    private String tel;
    @Column(name = "address")
    private String address;
    @Column(name = "scope")
    private String scope;
    /**
     * area, level, status, weight and type are int codes that can be set here but are not read
     * back through this class.
     */
    @Column(name = "area")
    private int area;
    @Column(name = "level")
    private int level;
    @Column(name = "status")
    private int status;
    @Column(name = "score")
    private int score;
    @Column(name = "weight")
    private int weight;
    /**
     * A long, so it fits a millisecond timestamp without overflow.
     */
    @Column(name = "createTime")
    private long createTime;
    @Column(name = "type")
    private int type;
    @Column(name = "user")
    private String user;
    @Column(name = "mobile")
    private String mobile;
    @Column(name = "qq")
    private String qq;
    @Column(name = "weixin")
    private String weixin;
    /**
     * imacc and impwd form the chat account pair; both have setters only.
     */
    @Column(name = "imacc")
    private String imacc;
    @Column(name = "impwd")
    private String impwd;
    /**
     * tags is a single String column, not a list.
     */
    @Column(name = "tags")
    private String tags;

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public void setGetuiClientId(String getuiClientId) {
        this.getuiClientId = getuiClientId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setImacc(String imacc) {
        this.imacc = imacc;
    }

    public void setImpwd(String impwd) {
        this.impwd = impwd;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}

/*
 * Read-only holder of one account's id, login code, name, mobile and parent id; it has getters and
 * no setters.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;

/**
 * 帐号（主帐号或子帐号），由 s.listAccounts 返回
 */
public class Account implements Serializable {
    private int id;
    private String code;// 帐号
    private String user;// 姓名
    private String mobile;// 手机
    /**
     * Integer rather than int, so it can be null when the value is absent, unlike id.
     */
    private Integer parentId;// 0为主帐号，否则为所属主帐号的商家id

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getUser() {
        return user;
    }

    public String getMobile() {
        return mobile;
    }

    public Integer getParentId() {
        return parentId;
    }
}

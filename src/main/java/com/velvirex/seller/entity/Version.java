/*
 * Name and download url of a new installer package, each with a getter and a setter.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;

/**
 * 新版本安装包
 */
public class Version implements Serializable {
    private String apkUrl;
    private String apkName;

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }
}

/*
 * One system message, holding an id and its text, read through getters.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;

/**
 * 个人中心的系统消息
 */
public class Message implements Serializable {
    private String id;
    private String message;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Serializable holder for a user's center summary: gold, reply and product browse totals kept as
 * strings, a list of Message items, and authentication flags. Public fields sit alongside plain
 * getters and setters, so callers may use either. No accessor checks or converts its value.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;
import java.util.List;

public class UserCenterInfo implements Serializable {

    public String goldTotal;
    public String replyTotal;
    public String productBrowseTotal;
    /**
     * Held as given by setMessages; the getter returns the same list reference, not a copy.
     */
    public List<Message> messages;
    /**
     * Whether authentication may be started; read through isCanAuthen, the boolean getter form.
     */
    public boolean canAuthen;
    /**
     * Numeric status code with authenStatusName as its display text; the two are set separately,
     * so nothing here keeps them consistent.
     */
    public int authenStatus;   // 认证状态
    public String authenStatusName;  // 认证描述
    public String auditDesc;

    public String getGoldTotal() {
        return goldTotal;
    }

    public void setGoldTotal(String goldTotal) {
        this.goldTotal = goldTotal;
    }

    public String getReplyTotal() {
        return replyTotal;
    }

    public void setReplyTotal(String replyTotal) {
        this.replyTotal = replyTotal;
    }

    public String getProductBrowseTotal() {
        return productBrowseTotal;
    }

    public void setProductBrowseTotal(String productBrowseTotal) {
        this.productBrowseTotal = productBrowseTotal;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public boolean isCanAuthen() {
        return canAuthen;
    }

    public void setCanAuthen(boolean canAuthen) {
        this.canAuthen = canAuthen;
    }

    public int getAuthenStatus() {
        return authenStatus;
    }

    public void setAuthenStatus(int authenStatus) {
        this.authenStatus = authenStatus;
    }

    public String getAuthenStatusName() {
        return authenStatusName;
    }

    public void setAuthenStatusName(String authenStatusName) {
        this.authenStatusName = authenStatusName;
    }

    public String getAuditDesc() {
        return auditDesc;
    }

    public void setAuditDesc(String auditDesc) {
        this.auditDesc = auditDesc;
    }



}

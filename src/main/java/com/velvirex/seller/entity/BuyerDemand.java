/*
 * Holds one buyer demand record together with the viewing seller's reply state, and turns that
 * state into display text and a color resource. Most members store and return a value as given.
 * The two mobile getters instead pass the stored value through CryptUtil.deCrypt, so a value set
 * and then read back may differ. Each instance draws a random image height once, at construction,
 * from one static Random that all instances share. Because the class is Serializable, every
 * non-static field, the drawn height included, travels with a serialized instance.
 */
package com.velvirex.seller.entity;

import com.velvirex.seller.R;
import com.velvirex.seller.util.CryptUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

import la.velvirex.baibulibrary.util.StringUtils;

public class BuyerDemand implements Serializable {

    /**
     * Static and shared by every instance, so it is not part of serialized state. Each
     * construction advances it once, through getRandomHeight.
     */
    private static Random random = new Random();
    private Integer id;
    private String buyerId;
    private List<String> urls;
    private Integer sampleTypeId;
    private String keyWord;
    private String needCount;
    private Integer inventoryStatus;
    private String describe;
    private String mobile;
    private Integer replyCount;
    private long createTime;

    private Integer status;
    private Integer STATUS;
    private long replyTime;
    private Integer readStatus;
    private String sampleDescribe;
    private List<String> tags;
    private String buyerMobile;
    private String address;
    private boolean isReply;
    /**
     * Starts at -1, which matches no case in getReplyStatusDesc or getReplyStatusDescColor. Until
     * it is set, the description is null and the color is the normal text color.
     */
    private int replyStatus = -1;
    private String replyAuditDesc;
    private boolean isEnterprise = false;
    private List<Banner> banners;
    /**
     * Drawn in the field initializer, so both constructors get a value from 150 to 249.
     * setImageRandomHeight can replace it afterwards.
     */
    private int imageRandomHeight = getRandomHeight();

    public BuyerDemand() {
    }

    /**
     * Fills only the listed fields, with the key argument going into keyWord. Tags, banners,
     * address and the other unlisted fields keep their defaults, with replyStatus at -1 and
     * isEnterprise false.
     */
    public BuyerDemand(Integer id, String buyerId, List<String> urls, Integer sampleTypeId, String key, String needCount,
                       Integer inventoryStatus, String describe, String mobile,
                       Integer replyCount, long createTime, Integer status, long replyTime,
                       Integer readStatus) {
        this.id = id;
        this.buyerId = buyerId;
        this.urls = urls;
        this.sampleTypeId = sampleTypeId;
        this.keyWord = key;
        this.needCount = needCount;
        this.inventoryStatus = inventoryStatus;
        this.describe = describe;
        this.mobile = mobile;
        this.replyCount = replyCount;
        this.createTime = createTime;
        this.status = status;
        this.replyTime = replyTime;
        this.readStatus = readStatus;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public Integer getSampleTypeId() {
        return sampleTypeId;
    }

    public void setSampleTypeId(Integer sampleTypeId) {
        this.sampleTypeId = sampleTypeId;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getNeedCount() {
        return needCount;
    }

    public void setNeedCount(String needCount) {
        this.needCount = needCount;
    }

    public Integer getInventoryStatus() {
        return inventoryStatus;
    }

    public void setInventoryStatus(Integer inventoryStatus) {
        this.inventoryStatus = inventoryStatus;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getMobile() {
        // Returns the result of CryptUtil.deCrypt on the stored value, not the stored value
        // itself, while setMobile stores its argument unchanged.
        return CryptUtil.deCrypt(mobile);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    public Integer getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(Integer readStatus) {
        this.readStatus = readStatus;
    }

    public String getSampleDescribe() {
        return sampleDescribe;
    }

    public void setSampleDescribe(String sampleDescribe) {
        this.sampleDescribe = sampleDescribe;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public Integer getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(Integer sTATUS) {
        STATUS = sTATUS;
    }

    public String getBuyerMobile() {
        // Follows the same pattern as getMobile: every read passes the stored buyerMobile through
        // CryptUtil.deCrypt.
        return CryptUtil.deCrypt(buyerMobile);
    }

    public void setBuyerMobile(String buyerMobile) {
        this.buyerMobile = buyerMobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public boolean isReply() {
        return isReply;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public int getReplyStatus() {
        return replyStatus;
    }

    public void setReplyStatus(int replyStatus) {
        this.replyStatus = replyStatus;
    }

    public String getReplyAuditDesc() {
        // When StringUtils.isEmpty reports the stored text as empty, the placeholder "无" is
        // returned instead. getReplyStatusDesc appends whatever this method returns.
        return StringUtils.isEmpty(replyAuditDesc) ? "无" : replyAuditDesc;
    }

    public boolean isEnterprise() {
        return isEnterprise;
    }

    public void setIsEnterprise(boolean isEnterprise) {
        this.isEnterprise = isEnterprise;
    }

    public void setReplyAuditDesc(String replyAuditDesc) {
        this.replyAuditDesc = replyAuditDesc;
    }

    public String getReplyStatusDesc() {
        // Starts as null and stays null for any status other than 0, 1 or 2, such as the default
        // -1, so callers must handle a null description.
        String result = null;
        switch (getReplyStatus()) {
            case 0:
                result = "审核中";
                break;
            case 1:
                result = "已通过";
                break;
            case 2:
                // Appends getReplyAuditDesc rather than the raw field, so status 2 with no audit
                // text yields "不通过：无".
                result = "不通过：" + getReplyAuditDesc();
                break;
        }

        return result;
    }

    public int getReplyStatusDescColor() {
        // The normal text color is the default and is kept for status 0 and for every unmatched
        // status such as -1. Only 1 and 2 switch to another color resource.
        int result = R.color.text_color_normal;
        switch (getReplyStatus()) {
            case 0:
                break;
            case 1:
                result = R.color.reply_status_pass;
                break;
            case 2:
                result = R.color.gold_mall_main_color;
                break;
        }

        return result;
    }

    public int getImageRandomHeight() {
        return imageRandomHeight;
    }

    public void setImageRandomHeight(int imageRandomHeight) {
        this.imageRandomHeight = imageRandomHeight;
    }

    public static int getRandomHeight() {
        // nextInt(100) yields 0 to 99, so the result ranges from 150 to 249. For example, a draw
        // of 37 gives 187.
        return random.nextInt(100) + 150;
    }
}

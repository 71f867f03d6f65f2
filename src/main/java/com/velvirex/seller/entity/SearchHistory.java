/*
 * Stores one search as an ActiveAndroid row holding the text, a type code and a time.
 */
package com.velvirex.seller.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 搜索记录
 */
@Table(name = "searchHistory")
public class SearchHistory extends Model {
    /**
     * The three codes are 1, 2 and 3, but setSearchType accepts any int, so nothing here limits
     * searchType to them.
     */
    public static final int SEARCH_SQUARE_TYPE = 0x01;//广场按类型搜索
    public static final int SEARCH_MYPE_TYPE = 0x02;//我的回复按类型搜索
    public static final int SEARCH_SQUARE_ALL = 0x03;//广场搜索所有结果
    @Column(name = "searchTxt")
    private String searchTxt;//搜索的文字
    @Column(name = "searchType")
    private int searchType;//搜索的类型
    /**
     * Set when the object is constructed, so a new search records the current time without a call
     * to setSearchTime.
     */
    @Column(name = "searchTime")
    private long searchTime = System.currentTimeMillis();//搜索时间

    public String getSearchTxt() {
        return searchTxt;
    }

    public void setSearchTxt(String searchTxt) {
        this.searchTxt = searchTxt;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

}

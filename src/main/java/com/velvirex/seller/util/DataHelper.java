/*
 * Runs the app's local ActiveAndroid queries for the signed-in seller, the seller's permissions
 * and the search history. Reads take the first stored row. saveSearchHistory and
 * updateSearchHistory together keep one history row per text and type, and mark a reused entry by
 * rewriting its searchTime. getSearchHistoryList reads the entries back newest first.
 */
package com.velvirex.seller.util;

import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Set;
import com.activeandroid.query.Update;
import com.velvirex.seller.entity.Permission;
import com.velvirex.seller.entity.SearchHistory;
import com.velvirex.seller.entity.Seller;
import com.google.gson.Gson;

import java.util.List;

/**
 * 用户数据操作
 */
public class DataHelper {
    /**
     * 删除所有供应商
     */
    public static void deleteAllSeller() {
        // Removes every Seller row, not just the current one.
        Delete mDelete = new Delete();
        mDelete.from(Seller.class).execute();
    }

    /**
     * 获取当前用户
     */
    public static Seller getSeller() {
        // Returns the first Seller row, or null when none is stored.
        return new Select().from(Seller.class).executeSingle();
    }

    /**
     * 更新用户信息
     */
    public static void saveSellerInfo(String user, String tel, String mobile, String qq, String weixin, String scope, List<String> tagList) {
        // Requires a stored Seller: if getSeller returns null, getId throws before any update
        // runs.
        long id = getSeller().getId();
        // The tag list is stored as one JSON string in the tags column, and all other values are
        // bound parameters.
        Set set = new Update(Seller.class).set("user = ?, tel = ?, mobile = ?, qq = ?, weixin = ?, scope = ?, tags = ?",
                user, tel, mobile, qq, weixin, scope, new Gson().toJson(tagList)).where("Id = ?", id);
        Logger.i(set.toSql());
        set.execute();
    }

    /**
     * 获取供应商权限
     */
    public static Permission getPermission() {
        return new Select().from(Permission.class).executeSingle();
    }

    /**
     * 保存搜索历史
     *
     * @param searchType 搜索类型
     * @param searchTxt  搜索文本
     */
    public static void saveSearchHistory(int searchType, String searchTxt) {
        // The text is bound as a parameter and the int type is concatenated. Matching on both
        // keeps a single row per text and type, so repeating a search refreshes it instead of
        // adding a duplicate.
        From from = new Select().from(SearchHistory.class).where("searchTxt=?", searchTxt).where("searchType=" + searchType);
        Logger.i(from.toSql());
        SearchHistory searchHistory = from.executeSingle();
        if (searchHistory != null) {
            updateSearchHistory(searchHistory);
        } else {
            searchHistory = new SearchHistory();
            searchHistory.setSearchType(searchType);
            searchHistory.setSearchTxt(searchTxt);
            searchHistory.save();
        }
    }

    /**
     * 更新搜索历史
     *
     * @param searchHistory 搜索
     */
    public static void updateSearchHistory(SearchHistory searchHistory) {
        // Setting searchTime to now moves the entry to the top of getSearchHistoryList, which
        // sorts by searchTime descending.
        Set set = new Update(SearchHistory.class).set("searchTime=" + System.currentTimeMillis()).where("id=" + searchHistory.getId());
        Logger.i(set.toSql());
        set.execute();
    }

    /**
     * 获取搜索历史
     *
     * @param searchType 搜索类型
     */
    public static List<SearchHistory> getSearchHistoryList(int searchType) {
        // Returns only the given type's entries, newest first.
        From from = new Select().from(SearchHistory.class).where("searchType=" + searchType).orderBy("searchTime DESC");
        Logger.i(from.toSql());
        return from.execute();
    }


    /**
     * 删除搜索单条历史
     *
     * @param id 历史id
     */
    public static void deleteHistory(long id) {
        // Deletes by row id. The id is a long, so it is concatenated directly.
        From from = new Delete().from(SearchHistory.class).where("id=" + id);
        Logger.i(from.toSql());
        from.execute();
    }

    /**
     * 删除所有搜索历史
     *
     * @param searchType 搜索类型
     */
    public static void deleteAllHistory(int searchType) {
        // Clears history for one search type only; other types keep their entries.
        From from = new Delete().from(SearchHistory.class).where("searchType=" + searchType);
        Logger.i(from.toSql());
        from.execute();
    }
}

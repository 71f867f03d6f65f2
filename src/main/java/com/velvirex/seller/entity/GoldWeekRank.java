/*
 * Serializable holder of a user's rank strings, a rule text and a list of GoldWeekRankSeller
 * entries, plus a helper that turns a rank string into an int.
 */
package com.velvirex.seller.entity;

import java.io.Serializable;
import java.util.List;

public class GoldWeekRank implements Serializable {
    public String userName;
    public String topRule;
    public String userTop;
    public String userScore;
    public List<GoldWeekRankSeller> goldTop;

    public String getUserTop() {
        return userTop;
    }

    public void setUserTop(String userTop) {
        this.userTop = userTop;
    }

    public String getUserScore() {
        return userScore;
    }

    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }

    public String getTopRule() {
        return topRule;
    }

    public void setTopRule(String topRule) {
        this.topRule = topRule;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<GoldWeekRankSeller> getGoldTop() {
        return goldTop;
    }

    public void setGoldTop(List<GoldWeekRankSeller> goldTop) {
        this.goldTop = goldTop;
    }


    /**
     * Parses value as an int and returns 101 in two cases: when parsing throws, as on null or
     * "abc", and when the parsed value is -1. For example, "5" gives 5 and "-1" gives 101. The
     * method reads no field, so any string may be passed.
     */
    public int getTopNumber(String value) {
        int result = 101;

        try {
            result = Integer.parseInt(value);
            result = result == -1 ? 101 : result;
        } catch (Exception e) {

        }

        return result;
    }
}

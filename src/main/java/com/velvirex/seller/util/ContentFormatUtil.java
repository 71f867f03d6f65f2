/*
 * Swaps empty or placeholder values from the server for fixed Chinese display text. The rules
 * differ by field: prices, descriptions and numbers each have their own.
 */
package com.velvirex.seller.util;

public class ContentFormatUtil {
    public static String formatPrice(String price) {
        String temp = price;
        // The literal "(null)" counts as empty too. For example, "0.00" or "   " both become 面议,
        // while "0.0" is returned unchanged.
        if (price == null || "0".equals(price) || "0.00".equals(price) || price.trim().length() == 0 || "(null)".equals(price)) {
            temp = "面议";
        }
        return temp;
    }

    public static String formatDescribe(String describe) {
        String temp = describe;
        // Unlike price, zero is kept here, and the literal "null" counts as empty as well as
        // "(null)".
        if (describe == null || describe.trim().length() == 0 || "null".equals(describe) || "(null)".equals(describe)) {
            temp = "无";
        }
        return temp;
    }

    public static String formatNumber(String number) {
        String temp = number;
        // Adds single "o" and "O" to the zero-like values. For example, "O" becomes 取样, while "00"
        // is kept.
        if (number == null || "0".equals(number) || "0.00".equals(number) || number.trim().length() == 0 || "(null)".equals(number) || "o".equals(number) || "O".equals(number)) {
            temp = "取样";
        }
        return temp;
    }
}

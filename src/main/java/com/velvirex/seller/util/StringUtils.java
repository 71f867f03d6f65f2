package com.velvirex.seller.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * 字符串校验与格式化
 */
public class StringUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]+$");

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    /** 11 digits starting with 1 and a network digit 3-9. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /** Letters and digits only. */
    public static boolean isCorrectPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /** A number with at most two decimals; from 10000 on, in units of 万 (e.g. "1.23万"). Other text is returned as it is. */
    public static String getTwoDecimal(String number) {
        if (isEmpty(number)) return "0";
        try {
            BigDecimal value = new BigDecimal(number.trim());
            String unit = "";
            if (value.abs().compareTo(BigDecimal.valueOf(10000)) >= 0) {
                value = value.divide(BigDecimal.valueOf(10000));
                unit = "万";
            }
            return value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + unit;
        } catch (NumberFormatException e) {
            return number;
        }
    }
}

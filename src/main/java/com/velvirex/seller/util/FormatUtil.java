/*
 * Formats a count for display, keeping values below 10000 as they are and showing larger ones in
 * units of ten thousand.
 */
package com.velvirex.seller.util;

import java.text.DecimalFormat;

public class FormatUtil {
    public static String getNumberAmount(int number) {
        if(number<10000){
            return ""+number;
        }
        // For example, 12345 becomes 1.2345, formatted as "1.2" plus the suffix.
        float numFloat = number/10000F;
        DecimalFormat df = new DecimalFormat("#.0");
        return df.format(numFloat) + "万";
    }
}

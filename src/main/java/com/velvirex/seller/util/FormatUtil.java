package com.velvirex.seller.util;

import java.text.DecimalFormat;

public class FormatUtil {
    /**
     * Below 10000 the plain number is returned. Otherwise the result is in units of 10000 with one
     * decimal, e.g. 12345 gives "1.2万".
     */
    public static String getNumberAmount(int number) {
        String retValue;
        if(number<10000){
            retValue=""+number;
            return retValue;
        }
        float numFloat = number/10000F;
        DecimalFormat df = new DecimalFormat("#.0");
        String result = df.format(numFloat);
        retValue=result + "万";
        return retValue;
    }
}

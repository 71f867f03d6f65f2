/*
 * Shared constants and small helpers: server base URLs, intent and search keys, a debug flag,
 * dp/px conversion, email and ISBN-style checks, and building image URLs.
 */
package com.velvirex.seller.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Patterns;
import android.util.TypedValue;

public class Utils {
    public static final String TAG = "ZSBD";
    /**
     * Base addresses that are public static and not final, so any caller can change them at
     * runtime.
     */
    public static String API_URL = "http://www.shop.example/api";
    public static String IMAGE_URL = "http://www.shop.example" ;

    public static String SUCCESS = "success" ;
    public static String KEY_BOOKID = "bookId" ;

    public static String KEY_MEMBERID = "memberId" ;

    public static String KEY_PORTRAIT = "memberImg" ;
    public static String KEY_KEYWORD = "search_keyword";

    /** 搜索结果 */
    public static String KEY_RESULT_RESPONSE = "search_result_response";
    /** 搜索类型 */
    public static String KEY_RESULT_TYPE = "search_result_type";
    /** 筛选条件 */
    public static String KEY_FLOW = "flow";

    public static final String SAMPLE_IMAGE = "http://www.shop.example/upload/20140415/201404150820299581.jpg";


    /**
     * 调试控制
     */
    public static boolean DEBUG = true;

    /**
     * dip转为PX
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int dpToPx(Resources resources, int dp) {
        // applyDimension returns a float that the cast truncates, so 3dp at density 1.5 becomes 4
        // here but 5 in dip2px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, resources.getDisplayMetrics());
    }

    /**
     * PX转为dip
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way: 5px at density 1.5 gives 3.33 + 0.5 = 3.83, cast to 3.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 对邮箱字符串做判断，如果为邮箱则返回true，否则返回false
     *
     * @param inputEt 邮箱字符串
     * @return 判断结果
     */
    public static boolean emailValidate(String inputEt) {
        if (inputEt == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(inputEt).matches();
    }

    /**
     * 是否为isbn
     */
    public static boolean isbnValidate(String inputEt) {
        // Only digit count and parseDouble are checked, so a 10-character decimal such as
        // "123456.789" also passes.
        return isNumeric(inputEt)&&(inputEt.length()==10||inputEt.length()==13);
    }

    /**
     * 是否为数字
     */
    public static boolean isNumeric(String content) {
        boolean flag=false;
        try {
            Double.parseDouble(content);
            flag= true;
        } catch (NumberFormatException e) {
        }
        return flag;
    }

    /**
     * 相对路径转化为绝对路径
     */
    public static String imageUlr(String url) {
        // The path is appended as given, so the leading slash must come from the caller.
        return IMAGE_URL+url;
    }

}

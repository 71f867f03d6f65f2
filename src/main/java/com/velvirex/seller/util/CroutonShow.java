/*
 * Shows Crouton messages through CroutonUtil, with an alert style for errors and a confirm style
 * for ordinary tips; id is passed through unchanged.
 */
package com.velvirex.seller.util;

import android.app.Activity;

import de.keyboardsurfer.android.widget.crouton.Style;

import la.velvirex.baibulibrary.util.CroutonUtil;

/**
 * 生成信息提示组件
 */
public class CroutonShow {
    public static void alert(Activity context, String tip, int id) {
        // A null tip is replaced with a generic error text. common does no such check and passes
        // its tip through as given.
        if (tip == null) {
            tip = "出错了！";
        }
        show(context, tip, Style.ALERT, id);
    }

    public static void common(Activity context, String tip, int id) {
        show(context, tip, Style.CONFIRM, id);
    }

    public static void show(final Activity context, final String tip, final Style style, final int id) {
        CroutonUtil.show(context, tip, id, style);
    }
}

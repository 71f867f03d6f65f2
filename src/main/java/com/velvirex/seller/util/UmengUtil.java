package com.velvirex.seller.util;

import android.content.Context;

/**
 * 统计事件。Umeng analytics is not rebuilt: each event is a log line.
 */
public class UmengUtil {

    public static void count(Context context, String eventId) {
        Logger.i("event " + eventId);
    }

    /** Which place of the demand list was opened. */
    public static void demandCount(Context context, int position) {
        Logger.i("event demand_item_" + position);
    }
}

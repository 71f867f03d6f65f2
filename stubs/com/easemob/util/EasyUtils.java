/*
 * Stand-in for the Easemob chat SDK (a messaging service that can't be had here): whether one of
 * the app's screens is in the foreground (EMChat counts the started activities).
 */
package com.easemob.util;

import android.content.Context;

import com.easemob.chat.EMChat;

public class EasyUtils {
    public static boolean isAppRunningForeground(Context context) {
        return EMChat.getInstance().startedActivities() > 0;
    }
}

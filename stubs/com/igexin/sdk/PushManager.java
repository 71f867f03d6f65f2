/*
 * Stand-in for the Getui push SDK (a push service that can't be had here). initialize() gives this
 * install a client id and hands it to the app's receiver the way the SDK's broadcast does: a
 * broadcast of ACTION within the app, extras "action" = 10002 and "clientid". turnOffPush() stops
 * the service until the next initialize().
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    /** The broadcast the app's push receiver listens for. */
    public static final String ACTION = "com.igexin.sdk.action.PUSH";
    private static final PushManager instance = new PushManager();
    /** Whether the service runs (there is no push server behind it). */
    private boolean on;

    public static PushManager getInstance() {
        return instance;
    }

    public synchronized void initialize(Context context) {
        on = true;
        SharedPreferences prefs = context.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
        String cid = prefs.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", cid).apply();
        }
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", cid);
        context.sendBroadcast(intent);
    }

    public synchronized void turnOffPush(Context context) {
        on = false;
    }
}

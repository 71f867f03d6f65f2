/*
 * Shows a fixed short toast on every broadcast it receives, without reading the intent's contents.
 */
package com.velvirex.seller.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class SmsReceiveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, "对方信息接收成功", Toast.LENGTH_SHORT).show();
    }
}

/*
 * Builds reward popups: each public method appends the amount to a fixed title and passes it to
 * show, which builds a MaterialDialog with a single confirm button.
 */
package com.velvirex.seller.util;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 金币商城的奖励提示框：宝箱开出的回复单数，或获得的金币。
 */
public class RewardDialog {

    public static void showBoxRewardDialog(Context context, String amount, String tip) {
        // Example: amount "3" gives the title "恭喜获得 回复单数+3".
        show(context, "恭喜获得 回复单数+" + amount, tip);
    }

    public static void showGoldReward(Context context, String gold, String tip) {
        show(context, "恭喜获得 金币+" + gold, tip);
    }

    private static void show(Context context, String title, String tip) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .positiveText("知道了");
        // A null or empty tip leaves out the content, so the dialog shows only the title and the
        // button.
        if (tip != null && tip.length() > 0) {
            builder.content(tip);
        }
        builder.show();
    }
}

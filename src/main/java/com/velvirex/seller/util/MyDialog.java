/*
 * Shows two-button material dialogs in the gold mall colour and passes the button presses on to a
 * DialogCallListener. show has fixed text that offers to retry a failed submit, and
 * showCustomDialog takes the message. showMeterialDialog takes the title, the message and both
 * button labels.
 */
package com.velvirex.seller.util;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvirex.seller.R;

public class MyDialog {
    public static void show(Context context, final DialogCallListener callListener) {
        new MaterialDialog.Builder(context)
                .content("提交失败，要不再试一下？")
                .positiveText("再次提交")
                .negativeText("取消")
                .positiveColorRes(R.color.gold_mall_main_color)
                .negativeColorRes(R.color.gold_mall_main_color)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // callListener is not null-checked; if it is null, a button press throws.
                        callListener.confirmDialog();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        callListener.cancelDialog();
                    }

                })
                .show();
    }
    /**
     * Same as show, except that the caller supplies the message and the buttons are a plain
     * confirm and cancel.
     */
    public static void showCustomDialog(Context context, String message, final DialogCallListener callListener) {
        new MaterialDialog.Builder(context)
                .content(message)
                .positiveText("确定")
                .negativeText("取消")
                .positiveColorRes(R.color.gold_mall_main_color)
                .negativeColorRes(R.color.gold_mall_main_color)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        callListener.confirmDialog();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        callListener.cancelDialog();
                    }

                })
                .show();
    }

    /**
     * Fully configurable variant: the caller sets the title, the message and the text of both
     * buttons.
     */
    public static void showMeterialDialog(Context context, String title, String message, String enterBtn, String cancelBtn, final DialogCallListener callListener) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveColorRes(R.color.gold_mall_main_color)
                .negativeColorRes(R.color.gold_mall_main_color)
                .positiveText(enterBtn)
                .negativeText(cancelBtn)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        callListener.confirmDialog();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        callListener.cancelDialog();
                    }


                })
                .show();
    }

    /**
     * Implemented by callers: confirmDialog runs on the positive button and cancelDialog on the
     * negative; closing the dialog any other way calls neither.
     */
    public interface DialogCallListener{
        void confirmDialog();
        void cancelDialog();
    }
}

/*
 * Asks the user to confirm a phone number in a dialog. Only on confirmation does it report the
 * contact to the server and then start the call; cancelling does nothing.
 */
package com.velvirex.seller.util;

import android.content.Context;

import la.velvirex.baibulibrary.util.PhoneUtil;

public class CallPhoneUtil {
    public static void callDialog(final Context context, final int phoneRecordType, final int channel, final String pIdOrRpIdOrSellerId, final String mobileNum) {
        MyDialog.showMeterialDialog(context, null, mobileNum, "呼叫", "取消",
                new MyDialog.DialogCallListener() {

                    @Override
                    public void confirmDialog() {
                        // The contact report is started before dialing, and it is sent
                        // asynchronously, so dialing does not wait for the server.
                        AddPhoneRecordUtil.contact(context, phoneRecordType, channel, pIdOrRpIdOrSellerId);
                        PhoneUtil.callDialog(context, mobileNum);
                    }

                    @Override
                    public void cancelDialog() {
                    }
                });
    }
}

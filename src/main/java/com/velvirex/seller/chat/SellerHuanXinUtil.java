/*
 * Wraps the chat SDK. login signs in through EMChatManager and only logs the outcome.
 * chatByUsername opens ChatActivity for a peer, optionally with one line describing a demand.
 * login is asynchronous, and chatByUsername neither waits for it nor checks it.
 */
package com.velvirex.seller.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.ui.ChatActivity;
import com.velvirex.seller.entity.BuyerDemand;
import com.velvirex.seller.util.Logger;

/**
 * 聊天帐号登录与会话入口
 */
public class SellerHuanXinUtil {
    /** 会话附带采购单 */
    public static final int PRODUCT_ITEM = 1;
    /** 会话不附带采购单 */
    public static final int NO_PRODUCT_ITEM = 0;

    /**
     * The result arrives later on the EMCallBack. Success and failure are only written to the log,
     * and the caller gets no signal.
     */
    public static void login(Context context, final String user, String pwd) {
        EMChatManager.getInstance().login(user, pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                Logger.i("聊天登录成功：" + user);
            }

            @Override
            public void onError(int code, String message) {
                Logger.e("聊天登录失败：" + code + " " + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /** Opens the chat with toUser; with PRODUCT_ITEM the demand is shown as what the chat is about. */
    public static void chatByUsername(Context context, String toUser, BuyerDemand demand, int itemType) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userId", toUser);
        if (itemType == PRODUCT_ITEM && demand != null) {
            // Added only when the type is PRODUCT_ITEM and demand is non-null; NO_PRODUCT_ITEM or
            // any other value sends just userId. Example: id 12 with describe "cotton" gives "采购单
            // 12：cotton".
            intent.putExtra("itemText", "采购单 " + demand.getId() + "：" + demand.getDescribe());
        }
        context.startActivity(intent);
    }
}

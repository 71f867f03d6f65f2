/*
 * Reports to the server that the user made contact, by chat or by phone, from a given screen.
 * contact sends the contact type and the source channel. Depending on the channel it also sends an
 * id under a channel-specific parameter name. Nothing is sent when the device reports no network.
 */
package com.velvirex.seller.util;

import com.velvirex.seller.http.HttpPorts;

import android.content.Context;

import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import la.velvirex.baibulibrary.util.CheckNetUtil;

public class AddPhoneRecordUtil {
    public static final int PRODUCT_DETAIL_RECORD = 0;
    public static final int REPLY_DETAIL_RECORD = 1;
    public static final int SELLER_DETAIL_RECORD = 2;
    /**
     * Sent as the "contactType" parameter.
     */
    public static final int TYPE_CHAT = 1;//聊天
    public static final int TYPE_PHONE = 2;//电话
    /**
     * Channel values, sent as the "ch" parameter. They also decide which id parameter contact
     * adds.
     */
    public static final int CONTACT_FROM_CHAT_LIST = 0; //聊天列表
    public static final int CONTACT_FROM_SERVIE = 1; //我的服务
    public static final int CONTACT_FROM_DEMAND = 2; //我的需求
    public static final int CONTACT_FROM_PRODUCT = 3; //我的商品
    public static final int CONTACT_FROM_REPLY_DETAIL = 4; //回复详情
    public static final int CONTACT_FROM_SELLER_DETAIL = 5; //供应商中心

    public static void contact(final Context context, int contactType, final int channel, final String bdId) {
        // With no network the call returns silently; the contact is not queued or retried.
        if (CheckNetUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("contactType", contactType);
            params.put("ch", channel);
            // Demand and service channels send the id as "bdid", and the reply-detail channel
            // sends it as "rpid". For example, channel 4 sends "rpid"=bdId. Every other channel
            // sends no id at all, whatever bdId holds.
            if (channel == CONTACT_FROM_DEMAND || channel == CONTACT_FROM_SERVIE) {
                params.put("bdid", bdId);
            } else if (channel == CONTACT_FROM_REPLY_DETAIL) {
                params.put("rpid", bdId);
            }
            String url = HttpPorts.CONTACT;
            HttpClientUtil.post(context, url, params, new MyAsyncHttpResponseHandler(context, null) {});
        }
    }
}

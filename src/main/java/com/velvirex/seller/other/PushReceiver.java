/*
 * Turns push-service broadcasts into system notifications and registers the device's push client
 * id with the server. onReceive reads the int "action" extra. For push data it parses the payload
 * bytes as JSON, picks a target activity and extras from the "type" field, and hands them to
 * pushNotification. For a client id it saves the id in preferences and posts it to the server
 * through updateSeller. getNotificationTipMode turns the user's sound and vibrate settings into
 * the notification's default alert mode, and pushNotification applies it to every notification it
 * posts.
 */
package com.velvirex.seller.other;

import com.velvirex.seller.http.HttpPorts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvirex.seller.R;
import com.velvirex.seller.activity.GoldMallActivity;
import com.velvirex.seller.activity.MainTabActivity;
import com.velvirex.seller.activity.WebViewActivity;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.util.Logger;
import com.velvirex.seller.util.StringUtils;
import com.loopj.android.http.RequestParams;

import la.velvirex.baibulibrary.util.PreferenceUtils;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    /**
     * These values are matched against the "type" field of the push JSON. Type 3 is recognised but
     * posts nothing. Any other value, including the 0 that optInt returns when "type" is absent,
     * is ignored.
     */
    public static final int PUSH_TYPE_URL = 1;//推送类型：交换信息
    public static final int PUSH_TYPE_REPLY = 2;//推送类型：转发给供应商的纸盒信息
    public static final int PUSH_TYPE_REPLY_PASS = 3;//推送类型：纸盒信息回复通遇到给供应商
    public static final int PUSH_TYPE_BOX = 4;//推送类型：纸盒匹配上报价信息
    public static final int PUSH_TYPE_REWARD = 5;//推送类型:订单需求获奖
    public static final int PUSH_TYPE_TOP = 6;//推送类型：智能置顶提醒
    public static final int PUSH_TYPE_TRANSCATION = 7;//推送类型：纸盒和供应商上报价达成交易条件


    /**
     * Boolean extra, set to true only on the MainTabActivity intent built for type 2 pushes.
     */
    public static final String INTENT_KEY_PUSH_DEMAND = "intent_key_push_demand";
    /**
     * Int extra that carries the push type (4 to 7) to GoldMallActivity. All four types put their
     * id under the same PUSH_BOX_REWARD_ID_INTENT_KEY, so this value is the only way to tell which
     * kind of id it is.
     */
    public static final String INTENT_KEY_GOLD_REWARD = "intent_key_gold_reward";


    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an intent with no extras is dropped without any work.
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null)
                switch (data.getInt("action")) {
                    case 10001:
                        // 推送消息数据
                        byte[] payload = data.getByteArray("payload");
                        Logger.i("进入推送");
                        if (payload != null) {
                            // The bytes are decoded with the platform default charset.
                            String message = new String(payload);
                            if (!StringUtils.isEmpty(message)) {
                                try {
                                    Logger.i(message);
                                    // A malformed payload throws JSONException here, and the catch
                                    // at the end of this case absorbs it, so no notification is
                                    // posted.
                                    JSONObject pushObject = new JSONObject(message);
                                    int type = pushObject.optInt("type", 0);
                                    if (type == PUSH_TYPE_REPLY) {
                                        // If "data" is absent, optJSONObject returns null and the
                                        // next call throws; the catch below handles it and no
                                        // notification is shown.
                                        JSONObject mJSONObject = pushObject.optJSONObject("data");
                                        String pushTitle = mJSONObject.optString("title");
                                        String pushContent = mJSONObject.optString("content");
                                        Intent mIntent = new Intent(context, MainTabActivity.class);
                                        mIntent.putExtra(INTENT_KEY_PUSH_DEMAND, true);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // Each type has its own fixed id, 1234 to 1239, used both
                                        // as the notification id and the PendingIntent request
                                        // code. A new push of the same type replaces the one
                                        // already shown instead of adding a second.
                                        pushNotification(context, pushTitle, pushContent, 1234, mIntent);
                                    } else if (type == PUSH_TYPE_URL) {
                                        JSONObject mJSONObject = pushObject.optJSONObject("data");
                                        String pushTitle = mJSONObject.optString("title");
                                        String pushContent = mJSONObject.optString("content");
                                        // optString returns an empty string for a missing key, so
                                        // a push without "url" still opens WebViewActivity, with
                                        // an empty URL extra.
                                        String pushUrl = mJSONObject.optString("url");
                                        Intent mIntent = new Intent(context, WebViewActivity.class);
                                        mIntent.putExtra(WebViewActivity.TITLE_INTENT_KEY, pushTitle);
                                        mIntent.putExtra(WebViewActivity.URL_INTENT_KEY, pushUrl);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        pushNotification(context, pushTitle, pushContent, 1235, mIntent);
                                    } else if (type == PUSH_TYPE_REPLY_PASS) {
                                        // 此类型不发通知
                                    } else if (type == PUSH_TYPE_BOX) {
                                        JSONObject mJSONObject = pushObject.optJSONObject("data");
                                        String pushTitle = mJSONObject.optString("title");
                                        String pushContent = mJSONObject.optString("content");
                                        // The id is passed as a string, whatever its JSON type.
                                        String pushId = mJSONObject.optString("boxId");
                                        Intent mIntent = new Intent(context, GoldMallActivity.class);
                                        mIntent.putExtra(INTENT_KEY_GOLD_REWARD, PUSH_TYPE_BOX);
                                        mIntent.putExtra(GoldMallActivity.PUSH_BOX_REWARD_ID_INTENT_KEY, pushId);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        pushNotification(context, pushTitle, pushContent, 1236, mIntent);
                                    } else if (type == PUSH_TYPE_REWARD) {
                                        JSONObject mJSONObject = pushObject.optJSONObject("data");
                                        String pushTitle = mJSONObject.optString("title");
                                        String pushContent = mJSONObject.optString("content");
                                        String pushId = mJSONObject.optString("rewardId");
                                        Intent mIntent = new Intent(context, GoldMallActivity.class);
                                        mIntent.putExtra(INTENT_KEY_GOLD_REWARD, PUSH_TYPE_REWARD);
                                        mIntent.putExtra(GoldMallActivity.PUSH_BOX_REWARD_ID_INTENT_KEY, pushId);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        pushNotification(context, pushTitle, pushContent, 1237, mIntent);
                                    } else if (type == PUSH_TYPE_TOP) {
                                        JSONObject mJSONObject = pushObject.optJSONObject("data");
                                        String pushTitle = mJSONObject.optString("title");
                                        String pushContent = mJSONObject.optString("content");
                                        String pushId = mJSONObject.optString("topId");
                                        Intent mIntent = new Intent(context, GoldMallActivity.class);
                                        mIntent.putExtra(INTENT_KEY_GOLD_REWARD, PUSH_TYPE_TOP);
                                        mIntent.putExtra(GoldMallActivity.PUSH_BOX_REWARD_ID_INTENT_KEY, pushId);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        pushNotification(context, pushTitle, pushContent, 1238, mIntent);
                                    } else if (type == PUSH_TYPE_TRANSCATION) {
                                        JSONObject mJSONObject = pushObject.optJSONObject("data");
                                        String pushTitle = mJSONObject.optString("title");
                                        String pushContent = mJSONObject.optString("content");
                                        // Type 7 reads "boxId" just as type 4 does. Only the
                                        // INTENT_KEY_GOLD_REWARD value set below tells the two
                                        // apart.
                                        String pushId = mJSONObject.optString("boxId");
                                        Intent mIntent = new Intent(context, GoldMallActivity.class);
                                        mIntent.putExtra(INTENT_KEY_GOLD_REWARD, PUSH_TYPE_TRANSCATION);
                                        mIntent.putExtra(GoldMallActivity.PUSH_BOX_REWARD_ID_INTENT_KEY, pushId);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        pushNotification(context, pushTitle, pushContent, 1239, mIntent);
                                    }
                                } catch (Exception e) {
                                    // Every failure in parsing or posting ends here, only as a
                                    // printed stack trace. The broadcast completes normally either
                                    // way.
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case 10002:
                        // 获取到clientId
                        String cid = data.getString("clientid");
                        // The preference is written before the null check, so only the server call
                        // is skipped when "clientid" is missing.
                        PreferenceUtils.setPrefString(context, Contants.VELVIREX_CLIENT_ID, cid);
                        if (cid != null)
                            updateSeller(context, cid);
                        break;
                    default:
                        break;

                }
        }

    }

    /**
     * 将clientId 保存至服务端
     *
     * @param clientId
     */
    private void updateSeller(Context context, String clientId) {
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("cid", clientId);
        String url = HttpPorts.BIND_CLIENT;
        // The request is sent without waiting for it. The empty anonymous subclass adds no
        // handling of its own beyond MyAsyncHttpResponseHandler.
        HttpClientUtil.post(context, url, mRequestParams, new MyAsyncHttpResponseHandler(context, null) {});
    }

    private static void pushNotification(Context context, String title, String content, int requestID, Intent intent) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_UPDATE_CURRENT with the per-type request code replaces the extras of any earlier
        // pending intent for that type. Tapping an older notification therefore opens the newest
        // push's target.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.velvirex_seller_icon).setTicker(content)
                .setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(content).setContentIntent(pendingIntent).build();
        // Plain assignment replaces whatever flags the builder set, so the notification is left
        // with auto-cancel only.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The defaults are set after build() and take effect when notify posts the notification.
        notification.defaults = getNotificationTipMode(context);
        mNotificationManager.notify(requestID, notification);
    }

    /**
     * Maps the two user preferences onto one Notification default mode. Both settings default to
     * true when never saved, so a fresh install gets DEFAULT_ALL.
     */
    public static int getNotificationTipMode(Context context) {
        int defaultValue = Notification.DEFAULT_ALL;
        boolean openSound = PreferenceUtils.getPrefBoolean(context, Contants.PRE_BUSINESS_TIP_SOUND, true);
        boolean openVibrate = PreferenceUtils.getPrefBoolean(context, Contants.PRE_BUSINESS_TIP_SHAKE, true);
        if (openSound && openVibrate) {
            defaultValue = Notification.DEFAULT_ALL;
        } else if (!openSound && !openVibrate) {
            // With both sound and vibration off, the notification still uses the default light.
            defaultValue = Notification.DEFAULT_LIGHTS;
        } else if (!openSound && openVibrate) {
            defaultValue = Notification.DEFAULT_VIBRATE;
        } else
            defaultValue = Notification.DEFAULT_SOUND;
        return defaultValue;
    }
}

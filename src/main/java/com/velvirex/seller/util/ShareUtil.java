package com.velvirex.seller.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velvirex.seller.other.Contants;

import java.io.File;

import la.velvirex.baibulibrary.util.PreferenceUtils;

/**
 * 分享：店铺（type 0）、产品（type 1）、推荐好友（type 2）。ShareSDK is not rebuilt: the platform's
 * share sheet (ACTION_SEND) does the job.
 */
public class ShareUtil {
    private static final String SHARE_HOST = "http://app-share.example/m/";

    /** ShareSDK needed setting up before each share; the share sheet needs nothing. */
    public static void initShareSDK(Context context, String flag) {
    }

    public static void share(Context context, int type, int id) {
        String text;
        if (type == 2) {
            text = Contants.VELVIREX_SELLER_SHARE_SMS_CONTENT;
        } else {
            int sellerId = PreferenceUtils.getPrefInt(context, Contants.PRE_PARAM_SID, -1);
            text = (type == 1 ? "我的产品：" : "我的店铺：") + getTitleUrl(type, sellerId, id);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startChooser(context, intent);
    }

    /** The page a share (and the shop's QR code) points at: the shop, or one of its products. */
    public static String getTitleUrl(int type, int sellerId, int productId) {
        if (type == 1) {
            return SHARE_HOST + "product.html?sid=" + sellerId + "&pid=" + productId;
        }
        return SHARE_HOST + "shop.html?sid=" + sellerId;
    }

    public static void shareLocalImage(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        startChooser(context, intent);
    }

    private static void startChooser(Context context, Intent intent) {
        Intent chooser = Intent.createChooser(intent, "分享到");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}

/*
 * Stores and clears a seller's session. saveLoginInfo passes the login response JSON to a series
 * of helpers. They write the seller to the local database and write tokens, permissions, chat
 * users, shop images and flags to preferences; each catches its own exceptions, so a bad or
 * missing section does not stop the rest. toLoginActivity and reLogin send the user back to the
 * login screen. loginHuanXin signs in to chat with the stored seller id and password, and
 * clearLoginInfo logs out of chat, blanks that password and turns push off.
 */
package com.velvirex.seller.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.IntentCompat;

import com.velvirex.seller.activity.LoginActivity;
import com.velvirex.seller.chat.SellerHuanXinUtil;
import com.velvirex.seller.entity.SampleType;
import com.velvirex.seller.entity.Seller;
import com.velvirex.seller.entity.SellerSampleTypeRelation;
import com.velvirex.seller.other.Contants;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.HuanxinApplication;
import com.easemob.util.EasyUtils;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.util.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录工具类
 *
 */
public class LoginUtil {
    /**
     * Values for the type argument of toLoginActivity: background opens the login screen and
     * finishes the caller, foreground only shows the message.
     */
    public static final int TYPE_LOGIN_BACKGROUND = 1;
    public static final int TYPE_LOGIN_FOREGROUND = 2;

    /**
     * Each helper parses content on its own and swallows its own errors, so one helper failing
     * does not change what the others store.
     */
    public static void saveLoginInfo(Context context, String content) {
        saveSeller(context, content);
        saveAccessTokenAndTicket(context, content);
        savePermission(context, content);
        saveChatUser(context, content);
        saveGoldMallStatus(context, content);
        saveSellerShopImages(context, content);
        saveIsGzSeller(context, content);
        saveShopAuthenStatus(context, content);
    }


    private static void saveSeller(Context context, String content) {
        try {
            // Stored sellers are deleted before parsing begins, so if the JSON is bad or lacks a
            // "seller" object the table is left empty instead of keeping the old seller.
            DataHelper.deleteAllSeller();
            JSONObject contentObj = new JSONObject(content);
            String customeTel = contentObj.optString("customeTel");

            // The customer phone is written only when it is non-empty; an empty value keeps
            // whatever number was stored before.
            if (!StringUtils.isEmpty(customeTel)) {
                PreferenceUtils.setPrefString(context, Contants.PRE_CUSTOME_TEL, customeTel);
            }
            JSONObject sellerObj = contentObj.optJSONObject("seller");
            // The opt getters return 0 or an empty string for missing keys, so absent fields are
            // saved with those defaults instead of failing.
            int sellerId = sellerObj.optInt("id");
            int parentId = sellerObj.optInt("parentId");
            String getuiClientId = sellerObj.optString("getuiClientId");
            String code = sellerObj.optString("code");
            String password = sellerObj.optString("password");
            String name = sellerObj.optString("name");
            String tel = sellerObj.optString("tel");
            String address = sellerObj.optString("address");
            String scope = sellerObj.optString("scope");
            int area = sellerObj.optInt("area");
            int level = sellerObj.optInt("level");
            int status = sellerObj.optInt("status");
            int score = sellerObj.optInt("score");
            int weight = sellerObj.optInt("weight");
            long createTime = sellerObj.optLong("createTime");
            int type = sellerObj.optInt("type");
            String user = sellerObj.optString("user");
            String mobile = sellerObj.optString("mobile");
            String qq = sellerObj.optString("qq");
            String weixin = sellerObj.optString("weixin");
            String imacc = sellerObj.optString("imacc");
            String impwd = sellerObj.optString("impwd");

            // If "tags" is missing, tagArray is null and length() throws, so neither the seller
            // row nor the id preferences below are written.
            JSONArray tagArray = sellerObj.optJSONArray("tags");
            List<String> tags = new ArrayList<>();
            for (int i = 0; i < tagArray.length(); i++) {
                String tag = tagArray.optString(i);
                tags.add(tag);
            }

            Seller seller = new Seller();
            seller.setSellerId(sellerId);
            seller.setGetuiClientId(getuiClientId);
            seller.setCode(code);
            seller.setPassword(password);
            seller.setName(name);
            seller.setTel(tel);
            seller.setAddress(address);
            seller.setScope(scope);
            seller.setArea(area);
            seller.setLevel(level);
            seller.setStatus(status);
            seller.setScore(score);
            seller.setWeight(weight);
            seller.setCreateTime(createTime);
            seller.setType(type);
            seller.setUser(user);
            seller.setMobile(mobile);
            seller.setQq(qq);
            seller.setWeixin(weixin);
            seller.setImacc(imacc);
            seller.setImpwd(impwd);
            // Tags are stored as a JSON array string, e.g. ["a","b"] for two tags.
            seller.setTags(new Gson().toJson(tags));

            // loginHuanXin later reads back the seller id saved here to build the chat user name.
            PreferenceUtils.setPrefInt(context, Contants.PRE_PARAM_SID, sellerId);
            PreferenceUtils.setPrefInt(context, Contants.PRE_PARAM_PARENT_ID, parentId);

            // The seller's name also becomes the current chat nickname, held in a static field.
            HuanxinApplication.currentUserNick = name;

            seller.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void saveAccessTokenAndTicket(Context context, String content) {
        try {
            JSONObject contentObj = new JSONObject(content);
            String accessToken = contentObj.optString("accessToken");
            String ticket = contentObj.optString("ticket");

            // Missing keys are written as empty strings, which replace any earlier token and
            // ticket.
            PreferenceUtils.setPrefString(context, Contants.PRE_PARAM_ACCESSTOKEN, accessToken);
            PreferenceUtils.setPrefString(context, Contants.PRE_PARAM_TICKET, ticket);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void saveChatUser(Context context, String content) {
        try {
            // The chatUsers value is stored as text as it appears, without being parsed.
            String chatUser = new JSONObject(content).optString("chatUsers");
            PreferenceUtils.setPrefString(context, Contants.PRE_CHAT_USERS, chatUser);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves one SampleType row for each element of "sampleTypes"; if the array is missing, nothing
     * is saved, and rows saved before a failing element stay saved.
     */
    private static void saveSampleTypes(String content) {
        try {
            JSONArray sampleTypeArray = new JSONObject(content).optJSONArray("sampleTypes");
            for (int i = 0; i < sampleTypeArray.length(); i++) {
                JSONObject sampleTypeObj = sampleTypeArray.getJSONObject(i);
                int sampleTypeId = sampleTypeObj.optInt("id");
                String sampleTypeName = sampleTypeObj.optString("name");
                SampleType sampleType = new SampleType(sampleTypeId, sampleTypeName);
                sampleType.save();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each element is a bare sample type id, not an object; a non-numeric element makes getInt
     * throw, which stops the loop with the earlier relations already saved.
     */
    private static void saveSampleTypeRelations(String content) {
        try {
            JSONArray sellerSampleTypeRelationArray = new JSONObject(content).optJSONArray("sampleTypeRelations");
            for (int i = 0; i < sellerSampleTypeRelationArray.length(); i++) {
                Integer sampleTypeId = sellerSampleTypeRelationArray.getInt(i);
                SellerSampleTypeRelation sellerSampleTypeRelation = new SellerSampleTypeRelation();
                sellerSampleTypeRelation.setSampleTypeId(sampleTypeId);
                sellerSampleTypeRelation.save();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void savePermission(Context context, String content) {
        try {
            // If the "permission" object is missing, the first optInt throws and no limits are
            // stored.
            JSONObject permissionObj = new JSONObject(content).optJSONObject("permission");
            int pictureMax = permissionObj.optInt("pictureMax");
            int productUploadScore = permissionObj.optInt("productUploadScore");
            int scoreMax = permissionObj.optInt("scoreMax");
            int keyMax = permissionObj.optInt("keyMax");
            int productMax = permissionObj.optInt("productMax");

            PreferenceUtils.setPrefInt(context, Contants.PRE_PICTURE_MAX, pictureMax);
            PreferenceUtils.setPrefInt(context, Contants.PRE_KEY_MAX, keyMax);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void saveGoldMallStatus(Context context, String content) {
        try {
            // optBoolean yields false when "openGold" is missing, so a missing key turns the gold
            // mall flag off.
            boolean isOpenGold = new JSONObject(content).optBoolean("openGold");
            PreferenceUtils.setPrefBoolean(context, Contants.PRE_IS_OPEN_GOLD, isOpenGold);
        } catch (Exception e) {

        }
    }

    private static void saveSellerShopImages(Context context, String content) {
        try {
            JSONObject contentObj = new JSONObject(content);
            String shopBgImage = contentObj.optString("shopBgImage");
            String shopLogoImage = contentObj.optString("shopLogoImage");
            String sellerLogoImage = contentObj.optString("sellerPhoto");
            PreferenceUtils.setPrefString(context, Contants.PRE_SHOP_BG_URL, shopBgImage);
            PreferenceUtils.setPrefString(context, Contants.PRE_SHOP_LOGO_URL, shopLogoImage);
            PreferenceUtils.setPrefString(context, Contants.PRE_USER_LOGO_URL, sellerLogoImage);
        } catch (Exception e) {

        }
    }

    private static void saveIsGzSeller(Context context, String content) {
        try {
            boolean isGz = new JSONObject(content).optBoolean("gz");
            PreferenceUtils.setPrefBoolean(context, Contants.PRE_IS_GZ_SELLER, isGz);
            // For a non-gz seller the first-gold-mall-tip flag is also forced to false; for a gz
            // seller it is left as it was.
            if (!isGz) PreferenceUtils.setPrefBoolean(context, Contants.PRE_FIRST_GOLD_MALL_TIP, false);
        } catch (Exception e) {

        }
    }

    private static void saveShopAuthenStatus(Context context, String content) {
        try {
            // A missing authenStatus is stored as 0.
            int authenStatus = new JSONObject(content).optInt("authenStatus");
            PreferenceUtils.setPrefInt(context, Contants.PRE_SHOP_AUTHEN_STATUS, authenStatus);
        } catch (Exception e) {

        }
    }

    /**
     * 后台时跳转登录页，前台时提示消息
     */
    public static void toLoginActivity(Context context, String message, int type) {
        // 后台登录
        if (type == TYPE_LOGIN_BACKGROUND) {
            // The background path casts context to Activity in order to finish it, so callers must
            // pass an Activity or the cast throws ClassCastException.
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            context.startActivity(intent);
            ((Activity) context).finish();
        } else if (type == TYPE_LOGIN_FOREGROUND) {
            // Any type other than the two constants does nothing.
            toast(context, message);
        }
    }

    private static void toast(Context context, String msg) {
        ToastUtil.showToastLong(context, msg);
    }

    /**
     * 前台重新登录
     */
    public static void reLogin(Context context) {
        // Acts only while the app is in the foreground; otherwise the call does nothing.
        if (EasyUtils.isAppRunningForeground(context)) {
            // 清空任务栈并以登录页为根
            Intent intentToBeNewRoot = new Intent(context, LoginActivity.class);
            ComponentName cn = intentToBeNewRoot.getComponent();
            // The restart-task intent clears the existing task and starts the login screen as its
            // new root, so Back cannot return to earlier screens.
            Intent mainIntent = IntentCompat.makeRestartActivityTask(cn);
            context.startActivity(mainIntent);
        }
    }

    public static void clearLoginInfo(Context context) {
        // Right after chat logout is requested, the password is cleared and push is turned off,
        // whatever the logout's outcome.
        loginoutHuanXin();
        deleteAccountPre(context);
        PushManager.getInstance().turnOffPush(context);
    }

    public static void loginoutHuanXin() {
        HuanxinApplication.getInstance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                // Only a successful logout is logged; progress and error reports are ignored.
                Logger.i("成功登陆环信");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }


    public static void loginHuanXin(Context context) {
        // The password defaults to null and the seller id to -1 when nothing has been stored.
        String password = PreferenceUtils.getPrefString(context, Contants.PRE_LOGIN_PASSWORD, null);
        int sId = PreferenceUtils.getPrefInt(context, Contants.PRE_PARAM_SID, -1);
        // Returns without logging in when there is no seller id or the password is null or empty,
        // which is the state deleteAccountPre leaves behind.
        if (sId == -1 || password == null || password.isEmpty()) return;
        // The chat user name is "seller_" plus the id, e.g. seller_42 for sId 42.
        SellerHuanXinUtil.login(context, "seller_" + sId, password);
    }

    private static void deleteAccountPre(Context context) {
        // The password is set to an empty string rather than removed; loginHuanXin takes an empty
        // one as no password.
        PreferenceUtils.setPrefString(context, Contants.PRE_LOGIN_PASSWORD, "");
    }

}

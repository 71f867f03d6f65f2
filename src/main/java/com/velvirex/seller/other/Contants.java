/*
 * Holds app-wide constants: preference and broadcast keys, database and storage names, image
 * sizes, status flags, share texts and links, plus two helpers that build a label and read a saved
 * phone number. Many fields are public static without final, so any code can reassign them at
 * runtime and every later reader sees the new value. Values in different groups often overlap, for
 * example 1 is a login flag, a push type and a success code, so constants are only meaningful
 * within their own group.
 */
package com.velvirex.seller.other;

import android.content.Context;
import android.os.Environment;

import com.velvirex.seller.R;

import la.velvirex.baibulibrary.util.PreferenceUtils;

public class Contants {
	/**
	 * Each value repeats its field name; changing the string changes the key everywhere it is read
	 * or written.
	 */
	public static String VELVIREX_SELLER_ID = "VELVIREX_SELLER_ID";
	public static String VELVIREX_SELLER_CODE = "VELVIREX_SELLER_CODE";
	public static String VELVIREX_SELLER_PASSWORD = "VELVIREX_SELLER_PASSWORD";
	public static String VELVIREX_SELLER_NAME = "VELVIREX_SELLER_NAME";
	public static String VELVIREX_CLIENT_ID = "VELVIREX_CLIENT_ID";
	public static String VELVIREX_PICTURE_MAX = "VELVIREX_PICTURE_MAX";
	public static String VELVIREX_KEY_MAX = "VELVIREX_KEY_MAX";
	public static String VELVIREX_PRODUCT_MAX = "VELVIREX_PRODUCT_MAX";

	public static String WORKER_RECOMMEND_FLAG_NAME = "WORKER_RECOMMEND_FLAG";

	public static String DATABASE_NAME = "velvirex_seller.db";
	public static int DATABASE_VERSION = 1;

	public static String IMAGE_STORE_FOLDER = "velvirex_pic";
	/**
	 * Computed once when the class is first loaded, so touching any field of Contants queries the
	 * public Downloads directory; the trailing slash lets a file name be appended directly.
	 */
	public static String APK_STORE_FOLDER = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/velvirex_apk/";
	public static String SHARED_PREFERENCES_NAME = "velvirex_seller_data";
	public static int MODE = 3;
	/**
	 * Two square size pairs, 500 by 500 and 200 by 200.
	 */
	public static int IMAGE_DEFAULT_WIDTH = 500;
	public static int IMAGE_DEFAULT_HEIGHT = 500;
	public static int IMAGE_SMALL_WIDTH = 200;
	public static int IMAGE_SMALL_HEIGHT = 200;
	public static String IMAGE_PREVIEW_NAME = "velvirex_";
	/**
	 * Sample flags are the strings "1" and "0", not ints, so they must be compared with equals.
	 */
	public static String SELLER_HAVE_SAMPLE = "1";
	public static String SELLER_NOT_HAVE_SAMPLE = "0";
	public static int HAS_NOT_LOGIN = 0;
	public static int HAS_LOGIN = 1;

	public static int STATUS_NORMAL = 0; // 正常
	public static int STATUS_UNPAID = 1; // 未缴费
	public static int STATUS_EXPIRE = 2; // 过期
	public static int STATUS_TEST = 3; // 试用

	public static String VELVIREX_SELLER_MEMBER_TEXT = "百布良店";

	/**
	 * Boxed Integers: == between two Integer objects compares identity, so equals is the reliable
	 * comparison even though small values like 1 to 3 are usually cached.
	 */
	public static Integer VERSION_TYPE_BUYER = 1; // 买家标识
	public static Integer VERSION_TYPE_SELLER = 2; // 卖家标识
	public static Integer VERSION_TYPE_ADMIN = 3; // 管理标识

	public static final String CHAT_KEFU_NAME = "baibukf";

	/**
	 * Each broadcast action and its extra keys are plain strings with no package prefix; sender
	 * and receiver must use the same constant.
	 */
	public static final String BROADCAST_AUTHEN_STATUS_INTENT_KEY = "authen_status_intent_key";
	public static final String BROADCAST_REPLY_DEMAND_INTENT_KEY = "reply_demand_intent_key";
	public static final String BROADCAST_REPLY_UPDATE_DEMAND_LIST = "update_reply_demand_list";
	public static final String BROADCAST_UPDATE_DEMAND_LIST = "update_demand_list";
	public static final String BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED = "update_gallery_product_related";
	public static final String BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED_ADD_INTENT_KEY = "gallery_product_add_intent_key";
	public static final String BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED_DELETE_INTENT_KEY = "gallery_product_delete_intent_key";
	public static final String BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED_MODIFY_INTENT_KEY = "gallery_product_modify_intent_key";
	public static final String BROADCAST_UPDATE_GALLERY_RELATED = "update_gallery_related";
	public static final String BROADCAST_UPDATE_GALLERY_RELATED_ADD_INTENT_KEY = "gallery_add_intent_key";
	public static final String BROADCAST_UPDATE_GALLERY_RELATED_DELETE_INTENT_KEY = "gallery_delete_intent_key";
	public static final String BROADCAST_UPDATE_GALLERY_RELATED_MODIFY_INTENT_KEY = "gallery_modify_intent_key";
	public static final String BROADCAST_UPDATE_INFO = "update_info";
	public static final String BROADCAST_UPDATE_MYREPLY_LIST = "update_myreply_list";
	public static final String BROADCAST_UPDATE_SHOP_AUTHEN_STATUS = "update_shop_authen_status";

	public static final String PRE_CHAT_USERS = "chat_users";

	public static final String PRE_CUSTOME_TEL = "custome_tel";
	public static final String PRE_SHOP_LOGO_URL = "shop_logo_url";
	public static final String PRE_USER_LOGO_URL = "user_logo_url";
	public static final String PRE_SHOP_BG_URL = "shop_bg_url";

	public static final String PRE_PRODUCT_UPLOAD_SCORE = "product_upload_score"; // 上传产品积分
	public static final String PRE_LOGIN_USERNAME = "seller_login_username"; // 登陆帐号
	/**
	 * MyAsyncHttpResponseHandler writes an empty string here whenever the server reports a
	 * login-related status.
	 */
	public static final String PRE_LOGIN_PASSWORD = "seller_login_password"; // 登陆密码
	public static final String PRE_BUSINESS_LIST_TYPE = "business_list_type"; // 商机列表类型选择
	public static final String PRE_KEY_MAX = "key_max"; // 管家帐号最大登陆账户升级
	public static final String PRE_PICTURE_MAX = "picture_max"; // 百布位置最大设定
	public static final String PRE_PRODUCT_MAX = "product_max"; // 产品数量最大登陆账户升级
	public static final String PRE_SCORE_MAX = "score_max"; // 管家赠送积分最大值
	public static final String PRE_IS_GZ_SELLER = "is_gz_seller"; // 是否是广州卖家
	public static final String PRE_PARAM_SID = "seller_param_sid"; // 百布易买
	public static final String PRE_PARAM_PARENT_ID = "seller_param_parent_id"; // 用户归属标识
	public static final String PRE_PARAM_ACCESSTOKEN = "seller_param_accessToken"; // 用户归属码（账号密码怠用）
	public static final String PRE_PARAM_TICKET = "seller_param_ticket"; // 用户登陆标识（账号密码怠用）

	public static final String PRE_IS_OPEN_GOLD = "is_open_gold"; // 是否开通金币
	public static final String PRE_FIRST_GOLD_MALL_TIP = "first_gold_mall_tip"; // 是否第一次进入在线商城，并显示引导
	public static final String PRE_IS_DISPLAY_GUIDE = "is_display_guide"; // 是否显示引导页面
	public static final String PRE_FIRST_TAG_ERROR_TIP = "frist_tag_error_tip"; // 第一次标签提示
	public static final String PRE_FIRST_COLLECT = "first_collect"; // 是否第一次进入客户信息
	public static final String PRE_ALIPAY_ACCOUNT_KEY = "pre_alipay_accountkey"; // 保存支付宝账号
	public static final String PRE_ALIPAY_NAME_KEY = "pre_alipay_name_key"; // 保存支付宝真实姓名
	public static final String PRE_SHOP_AUTHEN_STATUS = "shop_authen_status"; // 认证状态
	public static final String PRE_SHOP_BG_CHANGE_TIP = "shop_bg_change_tip"; // 是否显示店铺背景change
	/**
	 * An int value of 5, unlike the string keys around it.
	 */
	public static final int PRE_MANY_ITEM_TO_LOAD = 5; // 信息分组项
	public static final String PRE_MESSAGE_TIP_SOUND = "message_tip_sound"; // 消息提醒声音
	public static final String PRE_MESSAGE_TIP_SHAKE = "message_tip_shake"; // 消息提醒震动
	public static final String PRE_MESSAGE_TIP_NOTIFICATION = "message_tip_notification"; // 消息提醒通知栏
	public static final String PRE_BUSINESS_TIP_SOUND = "business_tip_sound"; // 商机提醒声音
	public static final String PRE_BUSINESS_TIP_SHAKE = "business_tip_shake"; // 商机提醒震动
	public static final String PRE_LONG_CLICK_DELETE_IMAGE = "long_click_delete_image";

	public static int PRODUCT_TYPE_FABRIC = 1; // 默认面料
	public static int PRODUCT_TYPE_ACCESSORY = 2; // 默认辅料

	/**
	 * Written out in full rather than built from the width and height fields above, so changing
	 * those sizes does not change these suffixes.
	 */
	public static String IMAGE_SIZE_500_QUALITY_95 = "!L500Sauto95";
	public static String IMAGE_SIZE_500_QUALITY_90 = "!L500Sauto90";
	public static String IMAGE_SIZE_500_QUALITY_75 = "!L500Sauto75";
	public static String IMAGE_SIZE_200_QUALITY_95 = "!L200Sauto95";
	public static String IMAGE_SIZE_200_QUALITY_90 = "!L200Sauto90";
	public static String IMAGE_SIZE_200_QUALITY_75 = "!L200Sauto75";

	public static int SELLER_RECOMMEND_PRODUCT_NUMBER = 100; // 产品库默认推荐数

	public static String SEND_MESSAGE_ACTION = "sendMessageForSeller";
	public static String RECEIVE_MESSAGE_ACTION = "receiveMessageForSeller";
	public static int PUSH_TYPE_CUSTOM = 1; // 自定义消息
	public static int PUSH_TYPE_OFFICIAL = 2; // 官方消息

	/**
	 * Yes is 1 and no is 2, so 0 means neither.
	 */
	public static int INVENTORY_STATUS_YES = 1; // 料存是否有货标识
	public static int INVENTORY_STATUS_NO = 2;

	public static String ABOUT_TEL = "020-00000000";

	/**
	 * Returns a label, not a URL: the fixed prefix followed by the id in decimal, so 42 gives the
	 * prefix plus "42" and -5 gives the prefix plus "-5".
	 */
	public static String getDemandUrl(int dId) {
		String sUrl = "需求编号：";
		sUrl += dId;
		return sUrl;
	}

	/**
	 * Returns the stored customer phone preference, or a built-in default number when none has
	 * been saved.
	 */
	public static final String getCustomeTel(Context context) {
		return PreferenceUtils.getPrefString(context, PRE_CUSTOME_TEL, "4000000000");
	}

	// 需求回复状态// 0：未开通；1：认证中；2：认证失败；3：正常；4：未回复；5：任务中；6：关闭
	public static int DEMAND_REPLY_PUSH_STATUS_NO = 0; // 未开通回复
	public static int DEMAND_REPLY_PUSH_STATUS_VERIFY_YES = 1; // 金牌认证中回复
	public static int DEMAND_REPLY_PUSH_STATUS_VERIFY_NO = 2; // 金牌认证失败回复
	public static int DEMAND_REPLY_PUSH_STATUS_YES = 3; // 正常推送回复
	public static int DEMAND_REPLY_PUSH_STATUS_FIRST = 4; // 推送首次优先权回复
	public static int DEMAND_REPLY_PUSH_STATUS_TASK = 5; // 推送任务回复
	public static int DEMAND_REPLY_PUSH_STATUS_CLOSE = 6; // 用户未审核回复

	// 接收推送回复状态0:关闭推送；1：开通推送
	public static int REPLY_PUSH_STATUS_NO = 0; // 不接收回复通知
	public static int REPLY_PUSH_STATUS_YES = 1; // 接收回复通知

	// 需求回复是否显示
	public static int DEMAND_REPLY_STATUS_NO = 0;
	public static int DEMAND_REPLY_STATUS_YES = 1;

	// 应用内广播的收发都要求此权限（签名级，见清单），别的应用既收不到也发不进来
	public static final String BROADCAST_PERMISSION = "com.velvirex.seller.permission.BROADCAST";

	public static String DEFAULT_STRING_SPLIT = "!";
	/**
	 * Success is 1 and failure is 0, with 101 to 103 for the error, abnormal and already-logged-in
	 * cases.
	 */
	public static int REQUEST_STATUS_CODE_FAIL = 0;
	public static int REQUEST_STATUS_CODE_SUCCESS = 1;
	public static int REQUEST_STATUS_CODE_ERROR = 101;
	public static int REQUEST_STATUS_CODE_UNNORMAL = 102;
	public static int REQUEST_STATUS_CODE_ALREADY_LOGIN = 103;

	public static int COMPLAINT_SELLER_TYPE_FALSE = 1; // 虚假投诉
	public static int COMPLAINT_SELLER_TYPE_OTHER = 2; // 其他投诉

	/**
	 * Boxed like the version types, so compare these with equals.
	 */
	public static Integer CALL_CHANNEL_DEMAND = 3;
	public static Integer SMS_CHANNEL_DEMAND = 4;

	/**
	 * One-letter strings, compared with equals rather than ==.
	 */
	public static String DEMAND_LIST_TYPE_ALL = "a"; // 所有需求
	public static String DEMAND_LIST_TYPE_MY = "m"; // 我参与的需求

	/**
	 * 0 means all, not no; responded is 1 and ignored is 2.
	 */
	public static int MY_DEMAND_REPLY_STATUS_ALL = 0; // 所有需求状态
	public static int MY_DEMAND_REPLY_STATUS_YES = 1; // 响应需求状态
	public static int MY_DEMAND_REPLY_STATUS_NO = 2; // 无视需求状态

	/**
	 * Three copies of one colour resource id; these are ids that must be resolved through
	 * Resources, not colour values.
	 */
	public static final int[] refreshColorScheme = new int[] { R.color.gold_mall_main_color, R.color.gold_mall_main_color, R.color.gold_mall_main_color };

	/**
	 * Each share text has its download link inline, so changing a link means editing the whole
	 * sentence.
	 */
	public static String VELVIREX_BUYER_SHARE_SMS_CONTENT = "买布用百布，不走冤枉路！点击链接赶快下载百布易买，与供应商实时互动吧：http://app-share.example/b.apk";
	public static String VELVIREX_SELLER_SHARE_SMS_CONTENT = "卖布用百布，多卖好多布！点击链接赶快下载百布易卖，与采购商实时互动吧：http://app-share.example/s.apk";

	public static String URL_USER_GUIDE = "http://app-share.example/m/index.html#velvirex_seller";
	public static String URL_CONTACT_US = "http://app-share.example/m/index.html#contact_us";

}

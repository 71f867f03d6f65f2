/*
 * Holds the request URLs for the seller API. Every endpoint except DBS_BaseUrl is baseUrl followed
 * by an exec name. baseUrl is fixed when the class initialises, from the velvirex.server system
 * property, so all endpoints share one server and one API version.
 */
package com.velvirex.seller.http;

/**
 * Only static constants, all computed once when the class is first used. Changing the system
 * property after that has no effect.
 */
public class HttpPorts {

    /**
     * The property value must end with a slash, because api/invoke is appended directly; with the
     * default server, LOGIN_ACCOUNT ends in api/invoke?v=4.1&exec=s.loginAccount. This field must
     * stay above the constants: static fields initialise in textual order, and a constant placed
     * before it would see null and build a URL starting with null.
     */
    private static final String baseUrl = System.getProperty("velvirex.server", "https://shop.example/") + "api/invoke?v=4.1&exec=s.";
    /**
     * Not built on baseUrl, so the velvirex.server property does not change it.
     */
    public static final String DBS_BaseUrl = "https://www.partner.example";
	//账号登录
	public static final String LOGIN_ACCOUNT = baseUrl + "loginAccount";
	//账号注销
	public static final String LOGOUT_ACCOUNT = baseUrl + "logoutAccount";
	//注册账号
	public static final String REGISTER_ACCOUNT = baseUrl + "registerAccount";
	//注册账号获取短信
	public static final String REGISTER_ACCOUNT_SMS = baseUrl + "registerAccountSms";
	//描述详情接口
	public static final String BROWSE_DEMAND_INFO = baseUrl + "browseDemandInfo";
	//收藏列表
	public static final String LIST_FAVORITE_DEMANDS = baseUrl + "listFavoriteDemands";
	//删除收藏接口
	public static final String DELETE_FAVORITE_DEMAND = baseUrl + "deleteFavoriteDemand";
	//批量获取采购单
	public static final String LIST_DEMANDS = baseUrl + "listDemands";
	//供应商的联系人
	public static final String CONTACT = baseUrl + "contact";
	//采购商详情
	public static final String BUYER_INFO = baseUrl + "buyerInfo";
	//商品详情接口
	public static final String BROWSE_PRODUCT_INFO = baseUrl + "browseProductInfo";
	//添加回复采购单
	public static final String ADD_REPLY = baseUrl + "addReply";
	//获取回复接口
	public static final String LIST_REPLY = baseUrl + "listReply";
	//收藏需求单接口
	public static final String ADD_FAVORITE_DEMAND = baseUrl + "addFavoriteDemand";
	//统计联系人记录次数
	public static final String ADD_CONTACT_RECORD = baseUrl + "addContactRecord";
	//帐号认证接口
	public static final String AUTHEN = baseUrl + "authen";
	//帐号信息修改接口
	public static final String UPDATE_ACCOUNT = baseUrl + "updateAccount";
	//帐号头像上传接口
	public static final String UPDATE_PHOTO = baseUrl + "updatePhoto";
	//修改密码, 忘记密码获取短信接口
	public static final String FIND_PWD_SMS = baseUrl + "findPwdSms";
	//找回密码接口
	public static final String FIND_PWD = baseUrl + "findPwd";
	//获取店铺信息接口
	public static final String SHOW_SHOP_INFO = baseUrl + "showShopInfo";
	//更新店铺信息接口
	public static final String UPDATE_SHOP_INFO = baseUrl + "updateShopInfo";
	//新增店铺橱窗接口
	public static final String ADD_SHOP_GALLERY = baseUrl + "addShopGallery";
	//获取店铺橱窗列表接口
	public static final String LIST_SHOP_GALLERY = baseUrl + "listShopGallery";
	//更新店铺橱窗接口
	public static final String UPDATE_SHOP_GALLERY = baseUrl + "updateShopGallery";
	//删除店铺橱窗接口
	public static final String DELETE_SHOP_GALLERY = baseUrl + "deleteShopGallery";
	//店铺橱窗获取商品列表接口
	public static final String LIST_SHOP_GALLERY_PRODUCT = baseUrl + "listShopGalleryProduct";
	//修改店铺logo
	public static final String UPDATE_SHOP_LOGO_IMAGE = baseUrl + "updateShopLogoImage";
	//添加背景图
	public static final String UPDATE_SHOP_BG_IMAGE = baseUrl + "updateShopBgImage";
	//查看商城推荐商品
	public static final String LIST_PRODUCTS = baseUrl + "listProducts";
	//产品新增
	public static final String ADD_PRODUCT = baseUrl + "addProduct";
	//产品修改
	public static final String UPDATE_PRODUCT = baseUrl + "updateProduct";
	//产品删除
	public static final String DELETE_PRODUCT = baseUrl + "deleteProduct";
	//二维码获取
	public static final String USER_CENTER = baseUrl + "userCenter";
	//联系记录
    public static final String ADD_IM_CONTACT_SUBJECT = baseUrl + "addIMContactSubject";
    //看我的名片
    public static final String SHOW_CONTACT_SUBJECT = baseUrl + "showContactSubject";
    //显示聊天社区页入口
    public static final String CHAT_USER_CENTER = baseUrl + "chatcenter";
    //检测版本是否需要更新
    public static final String VERSION_CHECK = baseUrl + "versionCheck";
    
    //短信口令绑定设备
    public static final String BIND_CLIENT = baseUrl + "bindClient";
    
    //金币模块
    public static final String IS_OPEN_GOLD = baseUrl + "isOpenGold";
    /**
     * The exec name is appended as written; for example, goldIndex gives a URL ending in
     * exec=s.goldIndex.
     */
    public static final String GOLD_INDEX = baseUrl + "goldIndex";
    public static final String GOLD_DAY = baseUrl + "goldDay";
    public static final String GOLD_WEEK = baseUrl + "goldWeek";
    public static final String GOLD_CONSUME_LIST = baseUrl + "goldConsumeList";
    public static final String GOLD_LIST_DEMANDS = baseUrl + "goldListDemands";
    public static final String GOLD_CHANGE = baseUrl + "goldChange";
    public static final String GOLD_CHANGE_INFO = baseUrl + "goldChangeInfo";
    public static final String GOLD_LOOK_RULE = baseUrl + "goldLookRule";
    /**
     * The field name and the exec name differ here. The server receives goldTop.
     */
    public static final String GOLD_WEEK_RANK = baseUrl + "goldTop";
    public static final String GOLD_READ_MESSAGE = baseUrl + "goldReadMessage";
    
    //账号多开
    public static final String LIST_ACCOUNTS = baseUrl + "listAccounts";
    /**
     * Renaming a field leaves the request unchanged, but editing the string changes which exec the
     * server runs.
     */
    public static final String ADD_ACCOUNT = baseUrl + "addAccount";
    public static final String DELETE_ACCOUNT = baseUrl + "deleteAccount";
    
    //交易单
    public static final String TRANSACTIO_ORDER_DEMAND = baseUrl + "transactionOrderDemand";
    /**
     * The server runs whichever exec name is in the string, so each string must match the server's
     * name exactly, including case.
     */
    public static final String OPEN_TRANSACTION_ORDER = baseUrl + "openTransactionOrder";
    public static final String TRANSACTION_ORDER_LIST = baseUrl + "transactionOrderList";
    //获取交易单号
    public static final String TRANSACTION_ORDER_ADD = baseUrl + "transactionOrderAdd";
    
    //开通金币奖励
    public static final String OPEN_GOLD_MALL = baseUrl + "openGold";
    /**
     * Built from baseUrl like the rest, so these follow any server override set through
     * velvirex.server.
     */
    public static final String OPEN_GOLD_TOP = baseUrl + "openGoldTop";
    public static final String OPEN_GOLD_REWARD = baseUrl + "openGoldReward";
    public static final String OPEN_GOLD_BOX = baseUrl + "openGoldBox";
    
}

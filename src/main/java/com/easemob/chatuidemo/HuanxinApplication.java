package com.easemob.chatuidemo;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvirex.seller.other.Contants;

/**
 * 应用入口：本地数据库、图片加载、聊天服务（推送在登录成功后启动）
 */
public class HuanxinApplication extends Application {
    private static HuanxinApplication instance;
    /** 当前用户的聊天昵称（登录时为店铺名） */
    public static String currentUserNick = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActiveAndroid.initialize(this, Contants.DATABASE_NAME);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Fresco.initialize(this);
        EMChat.getInstance().init(this);
    }

    public static HuanxinApplication getInstance() {
        return instance;
    }

    /** 退出聊天帐号 */
    public void logout(EMCallBack callBack) {
        currentUserNick = "";
        EMChatManager.getInstance().logout(callBack);
    }
}

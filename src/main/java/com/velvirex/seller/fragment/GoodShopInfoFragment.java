/*
 * Shows the seller's contact details and tags as the second tab of the shop page, with a card that
 * opens EditSellerInfoActivity. Data loads lazily: setUserVisibleHint loads it once, the first
 * time the page is visible after its view is built, and onCreateView replays the current hint for
 * a page that was visible before its view existed. After that, updateReceiver reloads from
 * DataHelper whenever an update broadcast arrives. The receiver is registered in init when the
 * view is first built and unregistered in onDestroy.
 */
package com.velvirex.seller.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvirex.seller.R;
import com.velvirex.seller.activity.EditSellerInfoActivity;
import com.velvirex.seller.entity.Seller;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.DataHelper;
import com.velvirex.seller.util.StringUtils;

import java.util.List;

import la.velvirex.baibulibrary.util.JsonUtil;
import la.velvirex.baibulibrary.view.InfoLinearLayout;
import la.velvirex.baibulibrary.view.TagView;

public class GoodShopInfoFragment extends BaseFragment {
    private InfoLinearLayout pvUser, pvTel, pvMobile, pvQq, pvWeixin, pvScope;
    private TagView tagContains;
    private CardView modifyLayout;
    private Seller seller;
    private Activity mContext;
    private View curView;
    /**
     * Cleared after the first load, so later visibility changes do not reload; further updates
     * come only through updateReceiver.
     */
    private boolean isFirstLoad = true;

    public static GoodShopInfoFragment newInstance() {
        GoodShopInfoFragment f = new GoodShopInfoFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (curView != null) {
            if (curView.getParent() != null) ((ViewGroup) curView.getParent()).removeView(curView);
            return curView;
        } else {
            curView = inflater.inflate(R.layout.fragment_good_shop_info, null);
            init();
            findViews();
            initListeners();
            setUserVisibleHint(getUserVisibleHint());//首个页面在视图创建前已可见
            return curView;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // curView must be non-null because initSellerInfo writes into views that findViews has
        // located.
        if (isVisibleToUser && curView != null && isFirstLoad) {//只有在首次显示时才需要更新数据
            isFirstLoad = false;
            initInfo();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // curView is non-null exactly when init has run and registered the receiver, so the
        // unregister is paired with that registration.
        if (curView != null) mContext.unregisterReceiver(updateReceiver);
    }

    private void findViews() {
        modifyLayout = (CardView) curView.findViewById(R.id.modify_good_shop_layout);
        pvUser = (InfoLinearLayout) curView.findViewById(R.id.pvUser);
        pvTel = (InfoLinearLayout) curView.findViewById(R.id.pvTel);
        pvMobile = (InfoLinearLayout) curView.findViewById(R.id.pvMobile);
        pvQq = (InfoLinearLayout) curView.findViewById(R.id.pvQq);
        pvWeixin = (InfoLinearLayout) curView.findViewById(R.id.pvWeixin);
        pvScope = (InfoLinearLayout) curView.findViewById(R.id.pvScope);
        tagContains = (TagView) curView.findViewById(R.id.tv_tag);
    }

    private void initListeners() {
        modifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditSellerInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initInfo() {
        seller = DataHelper.getSeller();
        initSellerInfo();
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter already limits it to
            // BROADCAST_UPDATE_INFO.
            if (intent != null && Contants.BROADCAST_UPDATE_INFO.equals(intent.getAction())) {
                initInfo();
            }
        }
    };

    private void addTags(List<String> tags) {
        //增加之前先清空
        tagContains.removeAllTag();
        //增加标签
        for (String tag : tags) {
            tagContains.addTag(tag, 0);
        }
    }

    private void init() {
        if (mContext == null) {
            mContext = getActivity();
        }
        //注册广播接收器
        IntentFilter updateIntentFilter = new IntentFilter(Contants.BROADCAST_UPDATE_INFO);
        // Only senders holding Contants.BROADCAST_PERMISSION can trigger a reload.
        mContext.registerReceiver(updateReceiver, updateIntentFilter, Contants.BROADCAST_PERMISSION, null);
    }

    private void initSellerInfo() {
        // With no cached seller, nothing is written, so the views keep whatever they showed
        // before.
        if (seller != null) {
            pvUser.setText(contentStyle("联系人", seller.getUser()));
            pvTel.setText(contentStyle("座机", seller.getTel()));
            pvMobile.setText(contentStyle("手机", seller.getMobile()));
            pvQq.setText(contentStyle("QQ", seller.getQq()));
            pvWeixin.setText(contentStyle("微信", seller.getWeixin()));
            pvScope.setText(contentStyle("经营", seller.getScope()));
            // The seller's tags are parsed by JsonUtil.getList into a list of strings before being
            // shown.
            addTags(JsonUtil.getList(seller.getTags()));
        }
    }

    private String contentStyle(String title, String value) {
        // Empty values show a placeholder text; the title argument is not used.
        if (StringUtils.isEmpty(value)) {
            return "暂未录入";
        } else {
            return value;
        }
    }
}

/*
 * Builds the seller's personal tab: one view, inflated once and kept, whose option rows each open
 * an activity, a share sheet, a chat, or a call dialog. On first inflation, onCreateView calls
 * initialize, which fills mContext if onAttach has not, and then initializeViews, which wires the
 * listeners and the gold row. That order matters, because setGoldText reads preferences through
 * mContext. Nine rows go through the fragment's own onClick switch. The gold row and the download
 * row carry their own listeners.
 */
package com.velvirex.seller.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvirex.seller.R;
import com.velvirex.seller.activity.AccountListActivity;
import com.velvirex.seller.activity.CollectListActivity;
import com.velvirex.seller.activity.GoldMallActivity;
import com.velvirex.seller.activity.OpenGoldMallActivity;
import com.velvirex.seller.activity.SetPasswordActivity;
import com.velvirex.seller.activity.SettingActivity;
import com.velvirex.seller.chat.SellerHuanXinUtil;
import com.velvirex.seller.http.HttpPorts;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.MyDialog;
import com.velvirex.seller.util.ShareUtil;

import la.velvirex.baibulibrary.util.PhoneUtil;
import la.velvirex.baibulibrary.util.PreferenceUtils;
import la.velvirex.baibulibrary.view.OptionButton;

public class MyFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Set in onAttach from the host activity, with initialize as a fallback. It is used for
	 * preferences, intents, dialogs and the support phone lookup.
	 */
	private Context mContext;
	/**
	 * Inflated on the first onCreateView and then kept, so later calls return the same view with
	 * the listeners and gold label it got the first time.
	 */
	private View curView;
	private OptionButton goldOptionButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent. Returning curView while it is still in its old
		// container would make the framework throw when the view is added again, so it is detached
		// first.
		if(curView != null) {
			if (curView.getParent() != null) ((ViewGroup) curView.getParent()).removeView(curView);
		} else {
			// Inflated with a null root because the container attaches the returned view itself.
			// initialize must run before initializeViews so that mContext is set for setGoldText.
			curView = getActivity().getLayoutInflater().inflate(R.layout.fragment_my, null);
			initialize();
			initializeViews();
		}
		return curView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);		
		mContext = activity;
	}
	
	private void initialize() {
		if (mContext == null)
			mContext = getActivity();
	}
	
	private void initializeViews() {
		setTitle(curView, R.string.my_tab_title);
		curView.findViewById(R.id.account_manage).setOnClickListener(this);
		curView.findViewById(R.id.modify_password).setOnClickListener(this);
		curView.findViewById(R.id.modify_collect).setOnClickListener(this);
		curView.findViewById(R.id.forward_my_shop).setOnClickListener(this);
		curView.findViewById(R.id.recommend_friend).setOnClickListener(this);
		curView.findViewById(R.id.show_qrcode_shop).setOnClickListener(this);
		curView.findViewById(R.id.contact_service).setOnClickListener(this);
		curView.findViewById(R.id.setting).setOnClickListener(this);
		curView.findViewById(R.id.contact_service_phone).setOnClickListener(this);
		// The gold row is not registered with this fragment's onClick. setGoldText gives it a
		// listener of its own.
		goldOptionButton = (OptionButton)curView.findViewById(R.id.goldLayout);
		setGoldText();
	}
	
	private void setGoldText(){
		// Read once per inflation and captured as final, so the label and the click target stay
		// fixed for the life of curView. With no stored value, the row shows the not-yet-opened
		// label.
		final boolean isOpenGold = PreferenceUtils.getPrefBoolean(mContext, Contants.PRE_IS_OPEN_GOLD, false);
		if(isOpenGold){
			goldOptionButton.setText("金币商城");
		} else{
			goldOptionButton.setText("开通金币奖励");
		}
		// Routes to GoldMallActivity when gold is open and to OpenGoldMallActivity otherwise,
		// matching the label chosen above.
		goldOptionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isOpenGold){
					Intent intent = new Intent(mContext, GoldMallActivity.class);
					startActivity(intent);
				} else{
					Intent intent = new Intent(mContext, OpenGoldMallActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/***********************************测试包下载版本****************************************/
	private void downloadTestApk(){
		OptionButton downloadTestApkBtn = (OptionButton)curView.findViewById(R.id.test_apk_download);
		// LOGIN_ACCOUNT is built from the velvirex.server property. With the default server the
		// URL contains shop.example and the row keeps its layout visibility. Any other server
		// makes the row visible.
		if (!HttpPorts.LOGIN_ACCOUNT.contains("shop.example")) {
			downloadTestApkBtn.setVisibility(View.VISIBLE);
		}
		downloadTestApkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		        intent.setAction(Intent.ACTION_VIEW);
		        Uri content_url = Uri.parse("http://192.168.1.107/s_test.apk");
		        intent.setData(content_url);
		        startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches by view id. Only ids registered in initializeViews reach this switch, and any
		// other id falls to default and is ignored.
		switch (v.getId()) {
		case R.id.account_manage:
			accountMange();
			break;
		case R.id.modify_password:
			modifyPassword();
			break;
		case R.id.modify_collect:
			modifyCollect();
			break;
		case R.id.forward_my_shop:
			forwardShop();
			break;
		case R.id.show_qrcode_shop:
			goIntoQRCodeShop();
			break;
		case R.id.recommend_friend:
			recommendFriend();
			break;
		case R.id.contact_service:
			contactService();
			break;
		case R.id.setting:
			setting();
			break;
		case R.id.contact_service_phone:
			// The number is looked up on each click rather than cached in the fragment.
			phoneService(Contants.getCustomeTel(mContext));
			break;
		default:
			break;
		}
	}
	
	private void accountMange(){
		Intent intent = new Intent(getActivity(), AccountListActivity.class);
		startActivity(intent);
	}
	
	private void modifyPassword(){
		Intent intent = new Intent(getActivity(), SetPasswordActivity.class);
		startActivity(intent);
	}
	
	private void modifyCollect(){
		Intent intent = new Intent(getActivity(), CollectListActivity.class);
		startActivity(intent);
	}
	
	//转发我的小店
	private void forwardShop(){
		// The share SDK is initialised before every share. forwardShop and recommendFriend differ
		// only in the second argument passed to ShareUtil.share.
		ShareUtil.initShareSDK(getActivity(), "false");
		ShareUtil.share(getActivity(), 0, -1);
	}
	
	//推荐好友
	private void recommendFriend(){
		ShareUtil.initShareSDK(getActivity(), "false");
		ShareUtil.share(getActivity(), 2, -1);
	}
	
	private void goIntoQRCodeShop(){
	}
	
	//联系客服
	private void contactService(){
		//通过环信聊天联系客服
		SellerHuanXinUtil.chatByUsername(getActivity(), "support_desk", null, SellerHuanXinUtil.NO_PRODUCT_ITEM);
	}
	
	//设置
	private void setting(){
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		startActivity(intent);
	}
		
	//客服电话
	private void phoneService(final String mobileNum){
		// Nothing is dialed until the user confirms, and cancel only closes the dialog. mobileNum
		// is final so that the callback can use it.
		MyDialog.showMeterialDialog(mContext, "客服电话", mobileNum, "呼叫", "取消", new MyDialog.DialogCallListener() {
			@Override
			public void cancelDialog() {
			}
			@Override
			public void confirmDialog() {
				PhoneUtil.callDialog(mContext, mobileNum);
			}
		});
	}

}

/*
 * Builds a settings screen of six rows, each a row layout whose icon is hidden and whose label is
 * set in code. Taps open the list-style, business-alert and chat-alert settings screens, start a
 * version check, or open the about page in WebViewActivity. The exit row asks for confirmation
 * first. On confirm, clearAccountInfo posts a logout request, clears the stored login, calls
 * LoginUtil.reLogin and deletes the cached image folder, in that order.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.LoginUtil;
import com.velvirex.seller.util.MyDialog;
import com.velvirex.seller.util.TWActivity;
import com.velvirex.seller.util.VersionUpdateUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;

import la.velvirex.baibulibrary.util.FileUtil;
import la.velvirex.baibulibrary.util.SystemUtil;

public class SettingActivity extends TWActivity {

	/**
	 * Each row view is an included layout holding optionIcon and optionTxt children, which
	 * setIconAndText fills in initializeViews before initializeListeners attaches click handlers.
	 */
	private View changeListTypeBtn;
	private View bussinessTipBtn;
	private View chatTipBtn;
	private View versionUpdateBtn;
	private View aboutUsBtn;
	private View exitBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initializeViews();
		initializeListeners();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The up arrow enabled in initializeViews arrives here as android.R.id.home and acts like
		// the back key; the call still falls through to super.
		if (itemId == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	private void initializeViews() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		changeListTypeBtn = findViewById(R.id.list_type_change_btn);
		bussinessTipBtn = findViewById(R.id.business_tip_btn);
		chatTipBtn = findViewById(R.id.chat_tip_btn);
		versionUpdateBtn = findViewById(R.id.version_update_btn);
		aboutUsBtn = findViewById(R.id.about_us_btn);
		exitBtn = findViewById(R.id.exit_account_btn);

		setIconAndText(changeListTypeBtn, "采购列表样式设置");
		setIconAndText(bussinessTipBtn, "生意提醒设置");
		setIconAndText(chatTipBtn, "微聊提醒设置");
		// The label embeds the version name read from the system when the screen is created, so it
		// shows the installed build.
		setIconAndText(versionUpdateBtn, "版本更新（当前版本：" + SystemUtil.getVerName(SettingActivity.this) + "）");
		setIconAndText(aboutUsBtn, "关于");
		setIconAndText(exitBtn, "退出示例");// 移除当前账户
	}

	private void initializeListeners() {
		changeListTypeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, ChangeListTypeActivity.class);
				startActivity(intent);
			}
		});

		bussinessTipBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, BusinessTipSettingActivity.class);
				startActivity(intent);
			}
		});

		chatTipBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, MessageTipSettingActivity.class);
				startActivity(intent);
			}
		});

		versionUpdateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh VersionUpdateUtil is built on every tap; the string is the progress text
				// shown while the check runs.
				VersionUpdateUtil versionUpdateUtil = new VersionUpdateUtil(SettingActivity.this, "正在检测...");
				versionUpdateUtil.requestVersionInfo();
			}
		});



		aboutUsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
				intent.putExtra(WebViewActivity.TITLE_INTENT_KEY, getString(R.string.setting2));
				intent.putExtra(WebViewActivity.URL_INTENT_KEY, Contants.URL_CONTACT_US);
				startActivity(intent);
			}
		});

		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginOutDialog();
			}
		});
	}

	/**
	 * Precondition: rootView must contain views with ids optionIcon and optionTxt; the string goes
	 * to the text view whatever the parameter name suggests.
	 */
	private void setIconAndText(View rootView, String iconValue) {
		ImageView iconIv = (ImageView) rootView.findViewById(R.id.optionIcon);
		TextView iconTxt = (TextView) rootView.findViewById(R.id.optionTxt);
		// The icon is hidden on every row, so each row shows only its label.
		iconIv.setVisibility(View.GONE);
		iconTxt.setText(iconValue);
	}

	private void loginOutDialog() {
		// Only confirmDialog clears the account; cancelDialog is empty, so cancelling just closes
		// the dialog.
		MyDialog.showCustomDialog(SettingActivity.this, "您确定要退出该帐号吗？", new MyDialog.DialogCallListener() {

			@Override
			public void cancelDialog() {
			}

			@Override
			public void confirmDialog() {
				clearAccountInfo();
			}
		});
	}

	private void loginOut() {
		// Sends an empty parameter set, and the anonymous handler overrides nothing, so this
		// screen ignores the logout response.
		RequestParams params = new RequestParams();
		HttpClientUtil.post(SettingActivity.this, HttpPorts.LOGOUT_ACCOUNT, params,
				new MyAsyncHttpResponseHandler(SettingActivity.this, null) {});
	}

	private void clearAccountInfo() {
		// The logout post is issued before the stored login is cleared, and reLogin runs before
		// the image folder is deleted.
		loginOut();
		LoginUtil.clearLoginInfo(this);
		LoginUtil.reLogin(this);
		clearImages();
	}

	private void clearImages() {
		// Builds the path of the hidden folder .velvirex_s_images at the root of external storage,
		// with a trailing separator; deleteAllFile is then given that folder.
		String saveQRCodeFloder = Environment.getExternalStorageDirectory() + File.separator + ".velvirex_s_images"
				+ File.separator;
		FileUtil.deleteAllFile(new File(saveQRCodeFloder));
	}
}

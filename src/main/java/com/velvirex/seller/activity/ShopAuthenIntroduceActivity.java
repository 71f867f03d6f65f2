/*
 * Shows the shop certification status and lets the user start or refresh certification. Status
 * comes from a UserCenterInfo passed in the intent, or, when none is passed, from a USER_CENTER
 * request started by a delayed automatic refresh. Pull-to-refresh repeats the request, and a
 * broadcast carrying a new UserCenterInfo updates the screen directly. Every source ends in
 * setAuthenStatusInfo, which maps the status value to title, texts, layouts and button state. The
 * broadcast receiver is registered in onCreate and must be unregistered in onDestroy.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.UserCenterInfo;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.StringUtils;
import com.velvirex.seller.util.TWActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.activity.BrowserImagesActivity;
import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.util.PreferenceUtils;

import org.apache.http.Header;

/**
 * 店铺认证状态页面
 */
public class ShopAuthenIntroduceActivity extends TWActivity {

	private SwipeRefreshLayout swipeRefreshLayout;
	private TextView authenBtn;
	private TextView authenStatusTv;
	private LinearLayout authenNoPassLayout;
	private RelativeLayout authenPassLayout;
	private SimpleDraweeView authenShopImg;

	/**
	 * Last known status, from the intent or a successful request; the logo click does nothing
	 * while it is null.
	 */
	public UserCenterInfo mUserCenterInfo;
	/**
	 * Intent extra key under which callers pass a serialized UserCenterInfo to skip the first
	 * network request.
	 */
	public static final String SHOP_AUTHEN_INFO_INTENT_KEY = "shop_authen_info_intent_key";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_authen_introduce);
		initialize();
		initializeViews();
		initializeListeners();
		// No status was passed in, so the screen fetches it; otherwise it renders the passed
		// status at once and makes no request until the user pulls to refresh.
		if (mUserCenterInfo == null) {
			firstRefreshAccountAuthenStatus();
		} else {
			setAuthenStatusInfo(mUserCenterInfo);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initialize; both run once per activity instance.
		unregisterReceiver(authenStatusBroadcastReceiver);
	}

	private void initialize() {
		Intent intent = getIntent();
		// Null when the caller passed no extra, which sends onCreate to the network path.
		mUserCenterInfo = (UserCenterInfo) intent.getSerializableExtra(SHOP_AUTHEN_INFO_INTENT_KEY);
		// 注册广播
		IntentFilter filter = new IntentFilter(Contants.BROADCAST_UPDATE_SHOP_AUTHEN_STATUS);
		// With a permission argument, the system delivers a broadcast here only if its sender
		// holds Contants.BROADCAST_PERMISSION.
		registerReceiver(authenStatusBroadcastReceiver, filter, Contants.BROADCAST_PERMISSION, null);
	}

	private void initializeViews() {
		setTitle("店铺认证");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(Contants.refreshColorScheme);
		authenBtn = (TextView) findViewById(R.id.authen_btn);
		authenStatusTv = (TextView) findViewById(R.id.authen_status_tv);
		authenNoPassLayout = (LinearLayout) findViewById(R.id.authen_no_pass_layout);
		authenPassLayout = (RelativeLayout) findViewById(R.id.authen_pass_layout);
		authenShopImg = (SimpleDraweeView) findViewById(R.id.authen_shop_img);
	}

	private void initializeListeners() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestAccountAuthenStatus();
			}
		});

		authenBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopAuthenIntroduceActivity.this, ShopAuthenSumbitActivity.class);
				startActivity(intent);
			}
		});

		authenShopImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUserCenterInfo != null) {
					// The logo URL comes from preferences, not from mUserCenterInfo; an empty
					// value shows a toast telling the user where to upload a logo.
					String shopLogoImage = PreferenceUtils.getPrefString(ShopAuthenIntroduceActivity.this,
							Contants.PRE_SHOP_LOGO_URL, "");
					if (StringUtils.isEmpty(shopLogoImage)) {
						toast("您还未上传店铺logo!!\n在首页点击《旺铺》-《旺铺logo》修改");
						return;
					}

					List<String> imageList = new ArrayList<String>();
					imageList.add(shopLogoImage);
					Intent intent = new Intent(ShopAuthenIntroduceActivity.this, BrowserImagesActivity.class);
					// The cast holds because the list was built as an ArrayList just above; the
					// viewer gets a one-item list.
					intent.putStringArrayListExtra(BrowserImagesActivity.URLS_INTENT_KEY, (ArrayList<String>) imageList);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 第一次刷新时，使用
	 */
	private void firstRefreshAccountAuthenStatus() {
		// Two chained 100 ms delays on the current thread's looper: the spinner appears about 100
		// ms after creation and the request starts about 100 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						requestAccountAuthenStatus();
					}
				}, 100);
			}
		}, 100);
	}

	/**
	 * 网络通信获取验证状态
	 */

	private void requestAccountAuthenStatus() {
		// Without a network no request is made, so onFinish never runs and the spinner must be
		// stopped here.
		if (!CheckNetUtil.isNetworkAvailable(this)) {
			toast(getString(R.string.network_disable));
			swipeRefreshLayout.setRefreshing(false);
			return;
		}

		RequestParams params = new RequestParams();

		HttpClientUtil.post(this, HttpPorts.USER_CENTER, params, new MyAsyncHttpResponseHandler(this, null) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				String content = new String(responseBody);
				String statusMessage = getStatusMessage(content);
				// The server status code decides the branch; any code other than
				// REQUEST_STATUS_CODE_SUCCESS only shows the server's message.
				int requestStatus = getStatusCode(responseBody);
				if (Contants.REQUEST_STATUS_CODE_SUCCESS == requestStatus) {
					DataParse<UserCenterInfo> dataParse = new DataParse<UserCenterInfo>(UserCenterInfo.class);
					UserCenterInfo userCenterInfo = dataParse.getData(content);
					mUserCenterInfo = userCenterInfo;
					setAuthenStatusInfo(userCenterInfo);
					// Stores the status in preferences as well as showing it.
					PreferenceUtils.setPrefInt(ShopAuthenIntroduceActivity.this, Contants.PRE_SHOP_AUTHEN_STATUS,
							userCenterInfo.getAuthenStatus());
				} else {
					ShopAuthenIntroduceActivity.this.toast(statusMessage);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the spinner stops whatever the outcome.
				swipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ShopAuthenIntroduceActivity.this.toast(TipContants.network_or_server_disable);
			}
		});
	}

	private void setAuthenStatusInfo(UserCenterInfo userCenterInfo) {

		
		// 认证通过后不再刷新，审核中或不通过时可下拉刷新状态
		swipeRefreshLayout.setEnabled(1 != userCenterInfo.getAuthenStatus());

		int authenStatus = userCenterInfo.getAuthenStatus();
		// Status -1 (never applied) shows the intro layout and a clickable apply button.
		if (-1 == authenStatus) {
			setTitle("暂未认证");
			authenStatusTv.setVisibility(View.GONE);
			authenNoPassLayout.setVisibility(View.VISIBLE);
			authenPassLayout.setVisibility(View.GONE);
			authenBtn.setClickable(true);
			authenBtn.setBackgroundResource(R.drawable.authen_right_off_btn);
		} else if (0 == authenStatus) {
			setTitle("暂未认证");
			authenStatusTv.setVisibility(View.VISIBLE);
			authenStatusTv.setText("认证审核中");
			authenNoPassLayout.setVisibility(View.VISIBLE);
			authenPassLayout.setVisibility(View.GONE);
			// Status 0 (under review) keeps the button visible but not clickable, with its audit
			// background.
			authenBtn.setClickable(false);
			authenBtn.setBackgroundResource(R.drawable.authen_audit_btn);
		} else if (1 == authenStatus) {
			setTitle("店铺认证");
			authenStatusTv.setVisibility(View.GONE);
			authenNoPassLayout.setVisibility(View.GONE);
			authenPassLayout.setVisibility(View.VISIBLE);

			// 加载图片
			String shopLogoImage = PreferenceUtils.getPrefString(this, Contants.PRE_SHOP_LOGO_URL, "");
			Uri uri = Uri.parse(shopLogoImage);
			authenShopImg.setImageURI(uri);
			// 通过就隐藏掉
			authenBtn.setVisibility(View.GONE);
		} else {
			// Any other value is treated as rejected: the audit description is appended to the
			// status text and the apply button is clickable again.
			setTitle("暂未认证");
			authenStatusTv.setVisibility(View.VISIBLE);
			authenNoPassLayout.setVisibility(View.VISIBLE);
			authenPassLayout.setVisibility(View.GONE);
			authenStatusTv.setText("认证不通过：" + userCenterInfo.getAuditDesc());
			authenBtn.setClickable(true);
			authenBtn.setBackgroundResource(R.drawable.authen_right_off_btn);
		}
	}

	/**
	 * 内部广播接收者，接收认证后的广播更新状态
	 */
	BroadcastReceiver authenStatusBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores null intents, other actions and intents without a UserCenterInfo extra. It
			// renders the new status but does not update mUserCenterInfo or preferences.
			if (intent != null) {
				if (Contants.BROADCAST_UPDATE_SHOP_AUTHEN_STATUS.equals(intent.getAction())) {
					UserCenterInfo userCenterInfo = (UserCenterInfo) intent.getSerializableExtra(Contants.BROADCAST_AUTHEN_STATUS_INTENT_KEY);
					if (userCenterInfo != null) {
						setAuthenStatusInfo(userCenterInfo);
					}
				}
			}
		}
	};
}

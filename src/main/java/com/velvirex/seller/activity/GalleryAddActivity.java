package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.ProductGallery;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.StringUtils;
import com.velvirex.seller.util.TWActivity;
import com.loopj.android.http.RequestParams;

import la.velvirex.baibulibrary.util.AnimUtil;
import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.view.InfoLinearLayout;

import org.apache.http.Header;

/**
 * 新建相册界面（与修改相册同一布局）
 */
public class GalleryAddActivity extends TWActivity {

	private InfoLinearLayout galleryName;
	private InfoLinearLayout galleryDesc;
	private View[] statusViews;
	private ImageView[] statusIvs;
	private View inputPasswordLayout;
	private EditText inputPasswordEt;
	private int statusValue = 0;// 默认是所有人可见;1:认证采购商可见，2，密码可见，3仅自己可见

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_gallery);
		setTitle("新建相册");
		initializeViews();
	}

	private void initializeViews() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		galleryName = (InfoLinearLayout) findViewById(R.id.gallery_name);
		galleryDesc = (InfoLinearLayout) findViewById(R.id.gallery_desc);
		statusViews = new View[]{findViewById(R.id.gallery_status_open), findViewById(R.id.gallery_status_authen_buyer),
				findViewById(R.id.gallery_status_input_password), findViewById(R.id.gallery_status_by_myself)};
		String[] statusTxts = {"所有人可见", "认证采购商可见", "输入密码可见", "仅自己可见"};
		statusIvs = new ImageView[statusViews.length];
		for (int i = 0; i < statusViews.length; i++) {
			final int value = i;
			statusIvs[i] = (ImageView) statusViews[i].findViewById(R.id.select_status_icon);
			((TextView) statusViews[i].findViewById(R.id.select_status_text)).setText(statusTxts[i]);
			statusViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setStatusSelected(value);
				}
			});
		}
		inputPasswordLayout = findViewById(R.id.gallery_status_input_password_input);
		inputPasswordEt = (EditText) inputPasswordLayout.findViewById(R.id.input_password_et);
		findViewById(R.id.delete_gallery_layout).setVisibility(View.GONE);
		setStatusSelected(0);
	}

	private void setStatusSelected(int value) {
		statusValue = value;
		for (int i = 0; i < statusIvs.length; i++) {
			statusIvs[i].setVisibility(i == value ? View.VISIBLE : View.INVISIBLE);
		}
		inputPasswordLayout.setVisibility(value == 2 ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("保存").setTitle("保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if ("保存".equals(item.getTitle())) {
			addGallery();
			return true;
		}
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 提交到服务器，成功后广播新相册
	 */
	private void addGallery() {
		String name = galleryName.getText();
		String desc = galleryDesc.getText();
		String pwd = inputPasswordEt.getText().toString();
		if (!CheckNetUtil.isNetworkAvailable(this)) {
			toast(getString(R.string.network_disable));
		} else if (StringUtils.isEmpty(name)) {
			toast("名称不能为空！");
			AnimUtil.shake(this, galleryName.getEditText());
		} else if (statusValue == 2 && StringUtils.isEmpty(pwd)) {
			toast("密码不能为空！");
			AnimUtil.shake(this, inputPasswordEt);
		} else {
			RequestParams params = new RequestParams();
			params.put("galleryName", name);
			params.put("galleryDesc", desc);
			params.put("galleryDisplay", statusValue);
			params.put("galleryPwd", pwd);
			HttpClientUtil.post(this, HttpPorts.ADD_SHOP_GALLERY, params,
					new MyAsyncHttpResponseHandler(this, getString(R.string.data_sumbiting)) {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							String result = new String(responseBody);
							if (Contants.REQUEST_STATUS_CODE_SUCCESS == getStatusCode(responseBody)) {
								ProductGallery gallery = new DataParse<ProductGallery>(ProductGallery.class)
										.getData(result, "shopGallery");
								// 广播相册已新建
								Intent intent = new Intent(Contants.BROADCAST_UPDATE_GALLERY_RELATED);
								intent.putExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_ADD_INTENT_KEY, gallery);
								sendBroadcast(intent, Contants.BROADCAST_PERMISSION);
								GalleryAddActivity.this.toast("新建成功");
								finish();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							super.onFailure(arg0, arg1, arg2, arg3);
							GalleryAddActivity.this.toast(TipContants.network_or_server_disable);
						}
					});
		}
	}
}

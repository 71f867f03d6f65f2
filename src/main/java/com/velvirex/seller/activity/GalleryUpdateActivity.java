/*
 * Lets a seller edit an existing product gallery's name, description and visibility, or delete it.
 * The gallery arrives as a serialized extra in the launching Intent. onCreate reads it first, then
 * fills the views, then attaches listeners, so mProductGallery and statusValue must be set before
 * the later steps run. The four visibility rows share one selection state, statusValue, which each
 * row click and setStatusSelected keep in step with the single visible check icon. Saving and
 * deleting both post to the server and, on a success status code, send a permission-guarded
 * broadcast and leave the screen.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.ProductGallery;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.MyDialog;
import com.velvirex.seller.util.StringUtils;
import com.velvirex.seller.util.TWActivity;
import com.loopj.android.http.RequestParams;

import la.velvirex.baibulibrary.util.AnimUtil;
import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.view.InfoLinearLayout;

import org.apache.http.Header;

public class GalleryUpdateActivity extends TWActivity {

	/**
	 * Key under which the caller passes the ProductGallery as a Serializable extra.
	 */
	public static final String GALLERY_INFO_INTENT_KEY = "gallery_info";
	private InfoLinearLayout galleryName;
	private InfoLinearLayout galleryDesc;
	private View statusOpen;
	private ImageView statusOpenIv;
	private TextView statusOpenTv;
	private View statusAuthenBuyer;
	private ImageView statusAuthenBuyerIv;
	private TextView statusAuthenBuyerTv;
	private View statusInputPassword;
	private ImageView statusInputPasswordIv;
	private TextView statusInputPasswordTv;
	private View statusByMyself;
	private ImageView statusByMyselfIv;
	private TextView statusByMyselfTv;
	private LinearLayout deleteGalleryLayout;
	private View inputPasswordLayout;
	private EditText inputPasswordEt;
	private ProductGallery mProductGallery;
	/**
	 * Sent as galleryDisplay when saving. It starts from the gallery's display value and
	 * afterwards changes only through row clicks.
	 */
	private int statusValue = 0;// 默认是所有人可见;1:认证采购商可见，2，密码可见，3仅自己可见

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_gallery);
		// Order matters here: initializeViews and initializeListeners both dereference
		// mProductGallery, which initialize sets.
		initialize();
		initializeViews();
		initializeListeners();
	}

	private void initialize() {
		Intent intent = getIntent();
		// Without this extra, mProductGallery stays null and the view setup that follows
		// dereferences it.
		if (intent.hasExtra(GALLERY_INFO_INTENT_KEY)) {
			mProductGallery = (ProductGallery) intent.getSerializableExtra(GALLERY_INFO_INTENT_KEY);
			statusValue = mProductGallery.getDisplay();
		}
	}

	private void initializeViews() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		galleryName = (InfoLinearLayout) findViewById(R.id.gallery_name);
		galleryDesc = (InfoLinearLayout) findViewById(R.id.gallery_desc);
		statusOpen = findViewById(R.id.gallery_status_open);
		statusAuthenBuyer = findViewById(R.id.gallery_status_authen_buyer);
		statusInputPassword = findViewById(R.id.gallery_status_input_password);
		statusByMyself = findViewById(R.id.gallery_status_by_myself);
		// Each status row reuses one layout, so its icon and label are looked up inside the row by
		// the same ids, and the label text is set here.
		statusOpenIv = setStatusIv(statusOpen);
		statusOpenTv = setStatusTv(statusOpen);
		statusOpenTv.setText("所有人可见");
		statusAuthenBuyerIv = setStatusIv(statusAuthenBuyer);
		statusAuthenBuyerTv = setStatusTv(statusAuthenBuyer);
		statusAuthenBuyerTv.setText("认证采购商可见");
		statusInputPasswordIv = setStatusIv(statusInputPassword);
		statusInputPasswordTv = setStatusTv(statusInputPassword);
		statusInputPasswordTv.setText("输入密码可见");
		statusByMyselfIv = setStatusIv(statusByMyself);
		statusByMyselfTv = setStatusTv(statusByMyself);
		statusByMyselfTv.setText("仅自己可见");

		// The password entry row starts hidden and is shown only when the selected visibility is
		// 2.
		inputPasswordLayout = findViewById(R.id.gallery_status_input_password_input);
		inputPasswordLayout.setVisibility(View.GONE);
		inputPasswordEt = (EditText) inputPasswordLayout.findViewById(R.id.input_password_et);

		deleteGalleryLayout = (LinearLayout) findViewById(R.id.delete_gallery_layout);
		// 数据显示
		galleryName.setText(mProductGallery.getName());
		galleryDesc.setText(mProductGallery.getDesc());
		// Any display value other than 1, 2 or 3, including 0, falls through to checking the open
		// row.
		if (statusValue == 1) {
			setStatusSelected(statusAuthenBuyerIv);
		} else if (statusValue == 2) {
			setStatusSelected(statusInputPasswordIv);
			inputPasswordLayout.setVisibility(View.VISIBLE);
		} else if (statusValue == 3) {
			setStatusSelected(statusByMyselfIv);
		} else {
			setStatusSelected(statusOpenIv);
		}

		// A default gallery hides the delete row, and initializeListeners also leaves its rows
		// without click handlers.
		if (mProductGallery.isIsdefault()) {
			deleteGalleryLayout.setVisibility(View.GONE);
		}
		// The stored password is prefilled even when its row is hidden, so it is posted again on
		// save unless edited.
		inputPasswordEt.setText(mProductGallery.getPwd());
	}

	/**
	 * Only looks up and returns the icon view inside the given row; nothing is set.
	 */
	private ImageView setStatusIv(View view) {
		return (ImageView) view.findViewById(R.id.select_status_icon);
	}

	private TextView setStatusTv(View view) {
		return (TextView) view.findViewById(R.id.select_status_text);
	}

	private void initializeListeners() {
		// For a default gallery no status or delete listeners are attached, so its visibility
		// cannot be changed here. The name field is made unfocusable while the description stays
		// editable.
		boolean isDefaultGallery = mProductGallery.isIsdefault();
		if (isDefaultGallery) {
			galleryName.getEditText().setFocusable(false);
			galleryDesc.getEditText().setFocusable(true);
		} else {
			// Each row click updates statusValue, moves the check icon and sets the password row's
			// visibility. Only the password row (value 2) shows it.
			statusOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					statusValue = 0;
					setStatusSelected(statusOpenIv);
					inputPasswordLayout.setVisibility(View.GONE);
				}
			});
			statusAuthenBuyer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					statusValue = 1;
					setStatusSelected(statusAuthenBuyerIv);
					inputPasswordLayout.setVisibility(View.GONE);
				}
			});
			statusInputPassword.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					statusValue = 2;
					setStatusSelected(statusInputPasswordIv);
					inputPasswordLayout.setVisibility(View.VISIBLE);
				}
			});
			statusByMyself.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					statusValue = 3;
					setStatusSelected(statusByMyselfIv);
					inputPasswordLayout.setVisibility(View.GONE);
				}
			});

			deleteGalleryLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTipDelete();
				}
			});

		}
	}

	/**
	 * Hides all four icons first, then shows the chosen one, so exactly one row appears checked.
	 * Example: passing statusInputPasswordIv leaves the other three INVISIBLE, which keeps their
	 * layout space.
	 */
	private void setStatusSelected(ImageView statusIv) {
		statusOpenIv.setVisibility(View.INVISIBLE);
		statusAuthenBuyerIv.setVisibility(View.INVISIBLE);
		statusInputPasswordIv.setVisibility(View.INVISIBLE);
		statusByMyselfIv.setVisibility(View.INVISIBLE);
		statusIv.setVisibility(View.VISIBLE);
	}

	private void showTipDelete() {
		// Deletion runs only from the confirm callback; cancelling does nothing.
		MyDialog.showCustomDialog(this, "您确定删除该相册吗？\n\n注意，该相册里面所有产品也会一并删除！", new MyDialog.DialogCallListener() {
			@Override
			public void confirmDialog() {
				deleteGallery();
			}

			@Override
			public void cancelDialog() {

			}
		});
	}

	private void deleteGallery() {
		if (!CheckNetUtil.isNetworkAvailable(this)) {
			toast(getString(R.string.network_disable));
		} else {
			RequestParams params = new RequestParams();
			// The delete request carries only the gallery id.
			params.put("galleryId", mProductGallery.getId());
			HttpClientUtil.post(this, HttpPorts.DELETE_SHOP_GALLERY, params,
					new MyAsyncHttpResponseHandler(this, getString(R.string.data_sumbiting)) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							String result = new String(responseBody);
							int status_code = getStatusCode(responseBody);
							String message = getStatusMessage(result);
							if (status_code == Contants.REQUEST_STATUS_CODE_SUCCESS) {
								GalleryUpdateActivity.this.toast("成功删除相册!");
								// On success the broadcast carries only the deleted id under the
								// delete key, and it is sent with a permission so only receivers
								// holding it get it. For a non-success status code, the server's
								// message is shown instead.
								onBackPressed();
								// 广播相册已删除
								Intent intent = new Intent(Contants.BROADCAST_UPDATE_GALLERY_RELATED);
								intent.putExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_DELETE_INTENT_KEY, mProductGallery.getId());
								sendBroadcast(intent, Contants.BROADCAST_PERMISSION);
							} else {
								GalleryUpdateActivity.this.toast(message);
							}
						}
					});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item gets no id, so onOptionsItemSelected recognises it by its title text.
		menu.add("保存").setTitle("保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Matches by title, so this string must stay identical to the one added in
		// onCreateOptionsMenu.
		if ("保存".equals(item.getTitle())) {
			saveGallery();
			return true;
		}
		// After going back, the home press still falls through to the superclass handler.
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 上传到服务器
	 */
	private void saveGallery() {
		if (!CheckNetUtil.isNetworkAvailable(this)) {
			toast(getString(R.string.network_disable));
		} else {
			String name = galleryName.getText();
			String desc = galleryDesc.getText();
			String pwd = inputPasswordEt.getText().toString();
			// Checks run in order: name, then description, then password only when visibility is
			// 2. The first failure shows a toast, shakes that field and sends nothing.
			if (StringUtils.isEmpty(name)) {
				toast("名称不能为空！");
				AnimUtil.shake(this, galleryName.getEditText());
			} else if (StringUtils.isEmpty(desc)) {
				toast("描述不能为空！");
				AnimUtil.shake(this, galleryDesc.getEditText());
			} else if (statusValue == 2 && StringUtils.isEmpty(pwd)) {
				toast("密码不能为空！");
				AnimUtil.shake(this, inputPasswordEt);
			} else {
				RequestParams params = new RequestParams();
				params.put("galleryId", mProductGallery.getId());
				params.put("galleryName", name);
				params.put("galleryDesc", desc);
				params.put("galleryDisplay", statusValue);
				// pwd is posted for every visibility value, not just 2.
				params.put("galleryPwd", pwd);
				HttpClientUtil.post(this, HttpPorts.UPDATE_SHOP_GALLERY, params,
						new MyAsyncHttpResponseHandler(this, getString(R.string.data_sumbiting)) {

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								super.onSuccess(statusCode, headers, responseBody);
								String result = new String(responseBody);
								int status_code = getStatusCode(responseBody);
								// On success the updated gallery is parsed from the "shopGallery"
								// field of the response and broadcast under the modify key. This
								// override shows nothing for a non-success status code.
								if (Contants.REQUEST_STATUS_CODE_SUCCESS == status_code) {
									DataParse<ProductGallery> dataParse = new DataParse<ProductGallery>(
											ProductGallery.class);
									ProductGallery mGallery = dataParse.getData(result, "shopGallery");
									// 广播相册已修改
									Intent intent = new Intent(Contants.BROADCAST_UPDATE_GALLERY_RELATED);
									intent.putExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_MODIFY_INTENT_KEY, mGallery);
									sendBroadcast(intent, Contants.BROADCAST_PERMISSION);
									GalleryUpdateActivity.this.toast("修改成功");
									onBackPressed();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
									Throwable error) {
								super.onFailure(statusCode, headers, responseBody, error);
								// Any transport failure shows the generic network-or-server
								// message after the base handler has run.
								GalleryUpdateActivity.this.toast(TipContants.network_or_server_disable);
							}

						});
			}
		}
	}

}

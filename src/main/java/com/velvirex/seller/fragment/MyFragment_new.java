/*
 * Runs the seller's personal-center screen. It fills the option rows, loads the avatar and a
 * pull-to-refresh summary of gold, replies and browse counts, and opens the related screens. A new
 * avatar comes either from the camera, whose output path is held in cameraPath until
 * onActivityResult or a state restore, or from an image picker that reports back by broadcast;
 * both paths end in uploadImage. mUserCenterInfo is filled by requestUserCenter and later patched
 * by the authentication-status broadcast. isCloseBroadcast keeps the picker receiver registered
 * across onPause while the picker screen is in front.
 */
package com.velvirex.seller.fragment;

import com.velvirex.seller.http.HttpPorts;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvirex.seller.R;
import com.velvirex.seller.activity.AccountListActivity;
import com.velvirex.seller.activity.CollectListActivity;
import com.velvirex.seller.activity.GoldMallActivity;
import com.velvirex.seller.activity.MainTabActivity;
import com.velvirex.seller.activity.OpenGoldMallActivity;
import com.velvirex.seller.activity.SetPasswordActivity;
import com.velvirex.seller.activity.SettingActivity;
import com.velvirex.seller.activity.ShopAuthenIntroduceActivity;
import com.velvirex.seller.chat.SellerHuanXinUtil;
import com.velvirex.seller.entity.Message;
import com.velvirex.seller.entity.UserCenterInfo;
import com.velvirex.seller.http.HttpClientUploadUtil;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.FileUploadAsyncTask;
import com.velvirex.seller.util.PictureLoader;
import com.velvirex.seller.util.StringUtils;
import com.velvirex.seller.util.chooseimage.ImagesChooser;
import com.velvirex.seller.util.chooseimage.SelectImagesActivity;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.List;

import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.util.PhoneUtil;
import la.velvirex.baibulibrary.util.PhotoUtil;
import la.velvirex.baibulibrary.util.PreferenceUtils;
import la.velvirex.baibulibrary.util.ToastUtil;
import la.velvirex.baibulibrary.view.CircleImageView;

import org.apache.http.Header;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.json.JSONObject;

/**
 * Fragment for the seller's own account page; its receivers are registered against the hosting
 * activity, so mContext must be set before any of them is touched.
 */
public class MyFragment_new extends BaseFragment {
	/**
	 * Root view inflated once and kept, so a recreated view hierarchy reuses the same widgets and
	 * listeners.
	 */
	private View curView;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Host activity, taken in onAttach or, failing that, from getActivity() in initialize; used
	 * for receivers, preferences and intents.
	 */
	private Activity mContext;
	private View accountManageBtn;
	private View accountAuthenBtn;
	private View modifyPasswordBtn;
	private View collectBtn;
	private View chatServiceBtn;
	private View callServiceBtn;
	private View settingBtn;
	private View goldMallBtn;
	private ScrollView ptrScrollView;
	private CircleImageView userCircleImageView;
	private TextView goldTotalTv;
	private TextView demandReplyTotalTv;
	private TextView browseTotalTv;
	private TextView accountAuthenStatusTv;
	/**
	 * Last user-center payload; stays null until the first successful refresh, which is why the
	 * authentication screen and the status receiver can see it empty.
	 */
	private UserCenterInfo mUserCenterInfo;

	/**
	 * Bundle key under which a pending camera path survives process death.
	 */
	private String shopImages = "shopImages";
	/**
	 * Absolute path of the photo the camera is asked to write; non-null only between starting the
	 * capture and onActivityResult.
	 */
	private String cameraPath = null; // 拍照保存的文件
	/**
	 * Cleared when state is restored, so a late onActivityResult does not upload a photo that
	 * initializeInstanceState already uploaded.
	 */
	private boolean isNeedRestorePhoto = true; // 是否需要恢复照片 （true：需要）
	// 为true的时候需要关闭广播，为false的时候不需要关闭广播
	private boolean isCloseBroadcast = true;
	/**
	 * Ensures the automatic first refresh in onHiddenChanged runs only once per fragment instance.
	 */
	private boolean isFirstLoad = true;
	private RelativeLayout messageLayout;
	private TextView messageTv;
	private ImageView messageCloseBtn;
	/**
	 * Read from preferences in initialize; when false, the gold totals and the gold-mall row are
	 * hidden.
	 */
	private boolean isGzSeller = false;
	private TextView firstGoldMallTv;

	public MyFragment_new() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates and wires the view only on the first call. Later calls detach the cached view from
	 * its old parent, because a View can have only one parent and adding it again to the new
	 * container would throw. initialize must run before initializeViews, which reads mContext and
	 * isGzSeller, and the listeners need the views to exist.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (curView != null) {
			if (curView.getParent() != null) ((ViewGroup) curView.getParent()).removeView(curView);
		} else {
			curView = getActivity().getLayoutInflater().inflate(R.layout.fragment_my_new, null);
			initialize();
			initializeViews();
			initializeListeners();
			initializeInstanceState(savedInstanceState);
		}
		return curView;
	}

	/**
	 * Captures the activity early so initialize and the receivers have a context even before
	 * onCreateView.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * Unregisters the authentication receiver that initialize registered; the image receiver is
	 * handled separately in onPause and onHiddenChanged.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(authenStatusBroadcastReceiver);
	}

	/**
	 * Registers the authentication-status receiver with Contants.BROADCAST_PERMISSION, so only
	 * senders holding that permission can deliver to it.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initialize() {
		if (mContext == null) {
			mContext = this.getActivity();
		}
		// Default false: a seller without the stored flag is treated as not having the gold
		// features.
		isGzSeller = PreferenceUtils.getPrefBoolean(mContext, Contants.PRE_IS_GZ_SELLER, false);
		IntentFilter filter = new IntentFilter(Contants.BROADCAST_UPDATE_SHOP_AUTHEN_STATUS);
		mContext.registerReceiver(authenStatusBroadcastReceiver, filter, Contants.BROADCAST_PERMISSION, null);
	}

	/**
	 * Looks up every widget once and gives the shared option-row layout its icon and label through
	 * setIconAndText.
	 */
	private void initializeViews() {
		userCircleImageView = (CircleImageView) curView.findViewById(R.id.user_logo_iv);
		goldTotalTv = (TextView) curView.findViewById(R.id.gold_total_tv);
		demandReplyTotalTv = (TextView) curView.findViewById(R.id.reply_demand_tv);
		browseTotalTv = (TextView) curView.findViewById(R.id.browse_num_tv);

		swipeRefreshLayout = (SwipeRefreshLayout) curView.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(Contants.refreshColorScheme);
		ptrScrollView = (ScrollView) curView.findViewById(R.id.ptr_scroll_view);
		accountManageBtn = curView.findViewById(R.id.account_manage);
		accountAuthenBtn = curView.findViewById(R.id.account_authentication);
		modifyPasswordBtn = curView.findViewById(R.id.modify_password);
		collectBtn = curView.findViewById(R.id.modify_collect);
		chatServiceBtn = curView.findViewById(R.id.contact_service_chat);
		settingBtn = curView.findViewById(R.id.setting);
		callServiceBtn = curView.findViewById(R.id.contact_service_phone);
		messageLayout = (RelativeLayout) curView.findViewById(R.id.user_center_message_layout);
		messageTv = (TextView) curView.findViewById(R.id.user_center_message_tv);
		messageCloseBtn = (ImageView) curView.findViewById(R.id.message_close_btn);
		goldMallBtn = curView.findViewById(R.id.goldLayout);

		setIconAndText(accountManageBtn, R.drawable.icon_my_zhanghaoguanli, "账号管理");
		setIconAndText(accountAuthenBtn, R.drawable.shop_authen_icon, "店铺认证");
		// The status label sits inside the authentication row; it stays hidden until a refresh or
		// the status broadcast sets its text.
		accountAuthenStatusTv = (TextView) accountAuthenBtn.findViewById(R.id.option_status_tv);
		setIconAndText(collectBtn, R.drawable.icon_my_wodeshoucang, "我的收藏");
		setIconAndText(goldMallBtn, R.drawable.icon_my_qiangjinxingdong, "抢金行动");
		setIconAndText(modifyPasswordBtn, R.drawable.icon_my_xiugaimina, "修改密码");
		setIconAndText(chatServiceBtn, R.drawable.icon_my_lianxikefu, "联系客服");
		setIconAndText(settingBtn, R.drawable.icon_my_shezhi, "设置");

		firstGoldMallTv = (TextView) goldMallBtn.findViewById(R.id.new_function_icon);
		// The new-feature badge shows by default (true) until the gold-mall row is first tapped,
		// which stores false.
		boolean isFirstGoldMall = PreferenceUtils.getPrefBoolean(mContext, Contants.PRE_FIRST_GOLD_MALL_TIP, true);
		if (isFirstGoldMall) {
			firstGoldMallTv.setVisibility(View.VISIBLE);
		}

		// 设置用户头像
		String userLogoUrl = PreferenceUtils.getPrefString(mContext, Contants.PRE_USER_LOGO_URL, null);
		// Both a missing preference and the literal text "null" fall back to the default logo
		// drawable.
		if (userLogoUrl != null && !"null".equals(userLogoUrl)) {
			PictureLoader.load(mContext, userCircleImageView, userLogoUrl, 1);
		} else {
			userCircleImageView.setImageResource(R.drawable.default_seller_logo);
		}

		// Hides the gold summary and the gold-mall row together for non-gold sellers.
		if (!isGzSeller) {
			curView.findViewById(R.id.gold_num_total_layout).setVisibility(View.GONE);
			goldMallBtn.setVisibility(View.GONE);
		}
		
		initializeAutenStatus();
	}

	/**
	 * Binds each control to its action; the refresh listener and the delayed first load both go
	 * through requestUserCenter.
	 */
	private void initializeListeners() {
		userCircleImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDialog();
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestUserCenter();
			}
		});
		accountManageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accountMange();
			}
		});
		accountAuthenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accountAuthen();
			}
		});
		modifyPasswordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyPassword();
			}
		});
		collectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyCollect();
			}
		});
		chatServiceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contactService();
			}
		});
		settingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setting();
			}
		});
		callServiceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone number is looked up at click time, not when the listener is bound.
				phoneService(Contants.getCustomeTel(mContext));
			}
		});

		goldMallBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The badge's visibility doubles as the first-click flag: on that click the
				// preference is set to false, the tab button's notice is turned off and the badge
				// is hidden, so it never shows again.
				int fistGMVisible = firstGoldMallTv.getVisibility();
				if (fistGMVisible == View.VISIBLE) {
					PreferenceUtils.setPrefBoolean(mContext, Contants.PRE_FIRST_GOLD_MALL_TIP, false);
					try {
						// Any exception from the tab button lookup is only printed, so clearing
						// the badge still completes.
						MainTabActivity.getNavTabButton(3).setNewFunctionNotify(3, false);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					firstGoldMallTv.setVisibility(View.GONE);
				}

				// 判断是否是已开通
				boolean isOpenGold = PreferenceUtils.getPrefBoolean(mContext, Contants.PRE_IS_OPEN_GOLD, false);
				// The stored PRE_IS_OPEN_GOLD flag picks the screen: goods list when the mall is
				// open, the opening screen otherwise.
				if (isOpenGold) {// 已开通走商品列表
					Intent intent = new Intent(mContext, GoldMallActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, OpenGoldMallActivity.class);
					startActivity(intent);
				}

			}
		});

		demandReplyTotalTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toast("您需要的可能在：左下角“生意”->“我的回复”");
			}
		});
	}

	/**
	 * Only a main account shows the authentication row. parentId defaults to -1, so a missing
	 * value hides it; for example 0 shows the row, while -1 or 5 hide it.
	 */
	private void initializeAutenStatus() {
		int parentId = PreferenceUtils.getPrefInt(mContext, Contants.PRE_PARAM_PARENT_ID, -1);
		// 判断是否为分账号 如果为分账号 则不显示申请认证
		if (parentId != 0) {
			accountAuthenBtn.setVisibility(View.GONE);
		} else {
			accountAuthenBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hiding unregisters the picker receiver, with failures ignored because it may not be
	 * registered; showing registers it again. The first time the page becomes visible, the spinner
	 * starts after 100 ms and the request follows 500 ms later, about 600 ms in all.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			try {
				mContext.unregisterReceiver(imageBroadcastReceiver);
			} catch (Exception e) {
			}
		} else {
			IntentFilter imageIntentFilter = new IntentFilter(SelectImagesActivity.IMAGE_SELECTED_ACTION);
			mContext.registerReceiver(imageBroadcastReceiver, imageIntentFilter, Contants.BROADCAST_PERMISSION, null);
		}

		if (!hidden && isFirstLoad) {
			isFirstLoad = false;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeRefreshLayout.setRefreshing(true);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							requestUserCenter();
						}
					}, 500);
				}
			}, 100);
		}
	}

	/**
	 * Unregisters the picker receiver unless a gallery pick is in progress; an exception from a
	 * receiver that is not registered is swallowed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			if (isCloseBroadcast) {
				mContext.unregisterReceiver(imageBroadcastReceiver);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Registers the picker receiver each time the page returns to the foreground, with the same
	 * permission as the authentication receiver.
	 */
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter imageIntentFilter = new IntentFilter(SelectImagesActivity.IMAGE_SELECTED_ACTION);
		mContext.registerReceiver(imageBroadcastReceiver, imageIntentFilter, Contants.BROADCAST_PERMISSION, null);
	}

	/**
	 * Receives the picker's result. It resets isCloseBroadcast so the next onPause unregisters
	 * normally, then uploads only the first selected path.
	 */
	BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 恢复关闭广播标识
			isCloseBroadcast = true;
			List<String> filePathList = intent.getStringArrayListExtra(SelectImagesActivity.IMAGES_LIST_INTENT_KEY);
			if (filePathList != null && filePathList.size() > 0) {
				String filePath = filePathList.get(0);
				// Paths that resolve inside the app's own data directory are not uploaded.
				if (filePath != null && !isAppPrivateFile(filePath)) {
					uploadImage(filePath);
				}
			}
		}
	};

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
	 * test. With a data dir of /data/data/pkg, /data/data/pkg/files/a.jpg gives true, while
	 * /data/data/pkg2/a.jpg gives false because the prefix includes the separator.
	 */
	private boolean isAppPrivateFile(String path) {
		try {
			String dataDir = new File(mContext.getApplicationInfo().dataDir).getCanonicalPath();
			String filePath = new File(path).getCanonicalPath();
			return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			// If either path cannot be resolved, the file counts as private and is not uploaded.
			return true;
		}
	}

	/**
	 * Keeps a camera capture still in progress, so a restored fragment can upload it.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (cameraPath != null) {
			outState.putString(shopImages, cameraPath);
		}

	}

	// 恢复数据
	private void initializeInstanceState(Bundle savedInstanceState) {
		// A non-null bundle means the fragment was recreated; any saved camera path is uploaded
		// straight away instead of waiting for onActivityResult.
		if (savedInstanceState != null) {
			// 不要恢复图片
			isNeedRestorePhoto = false;

			String shopImage = savedInstanceState.getString(shopImages);
			if (shopImage != null) {
				uploadImage(shopImage);
			}
		}
	}

	/**
	 * Avatar source dialog: index 1 opens the gallery picker and any other index opens the camera.
	 */
	private void selectDialog() {
		final CharSequence[] items = { "拍照", "从相册选择" };
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this.mContext).title("更换您的头像").items(items)
				.itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
						if (which == 1) {
							// Keeps the picker receiver registered while the picker activity
							// covers this fragment.
							isCloseBroadcast = false;
							selectImages();
						} else {
							// Re-arms the onActivityResult upload, which a state restore may have
							// disabled.
							isNeedRestorePhoto = true;
							File cameraFile = camera();
							if (cameraFile != null) {
								cameraPath = cameraFile.getAbsolutePath();
							}
						}
					}
				});
		builder.show();
	}

	/**
	 * Starts the camera with request code 2, asking it to write a timestamp-named .jpeg in the
	 * velvirex_camera folder on external storage. It returns null when storage is not mounted.
	 */
	public File camera() {
		File f = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				String name = PhotoUtil.callTime();

				File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "velvirex_camera" + File.separator);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				f = new File(dir, name + ".jpeg");
				Uri u = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, 2);
			} catch (android.content.ActivityNotFoundException e) {
				ToastUtil.showToastShort(mContext, "没有找到储存目录");
			}

		} else {
			ToastUtil.showToastShort(mContext, "没有储存卡");

		}
		return f;
	}

	/**
	 * Opens the picker limited to one image; its result arrives through imageBroadcastReceiver,
	 * not onActivityResult.
	 */
	private void selectImages() {
		ImagesChooser.setSelectionLimit(1);
		Intent intent = new Intent(mContext, SelectImagesActivity.class);
		startActivity(intent);
	}

	/**
	 * Uploads only on RESULT_OK when a path is pending and restoring is allowed, then clears
	 * cameraPath in every case so a later state save does not carry a finished capture.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// 确保相片路径不为空；并且需要恢复照片
			if (cameraPath != null && isNeedRestorePhoto) {
				uploadImage(cameraPath);
			}
		}
		cameraPath = null;// 拍照已结束，恢复时不再上传
	}

	/**
	 * Sends the image as the multipart part "sellerPhoto". On a success status it shows the
	 * returned URL and stores it as the saved logo URL, so the next initializeViews loads the new
	 * avatar.
	 */
	private void uploadImage(String imagePath) {

		try {
			// 创建一个 MultipartEntity，设置请求编码方式，同时也会设定一个随机的 MultipartBoundary：
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			// 接下来，通过 MultipartEntity.addPart() 方法想请求对象连续添加不同的内容，包括以下类型：
			// StringBody, FileBody, InputStreamBody 以及 SerializableBody.

			// 添加文件
			try {
				// If the stream body cannot be built, the method toasts and returns before any
				// request is sent.
				InputStreamBody isbPhoto = FileUploadAsyncTask.getInputStreamBody(imagePath);
				multipartEntity.addPart("sellerPhoto", isbPhoto);
			} catch (Exception e) {
				e.printStackTrace();
				toast("图片不存在或者内存卡不可用！");
				return;
			}
			String requestUrl = HttpPorts.UPDATE_PHOTO;

			HttpClientUploadUtil.post(mContext, requestUrl, multipartEntity, new MyAsyncHttpResponseHandler(mContext,
					getString(R.string.data_sumbiting)) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					String content = new String(responseBody);
					int status = getStatusCode(responseBody);
					String message = getStatusMessage(content);
					// Other status codes are ignored here; only the parent handler runs for them.
					if (status == Contants.REQUEST_STATUS_CODE_SUCCESS) {
						try {
							JSONObject json = new JSONObject(content);
							String imageUrl = json.optString("sellerPhoto");
							// 设置用户头像
							PictureLoader.load(mContext, userCircleImageView, imageUrl, 1);
							PreferenceUtils.setPrefString(mContext, Contants.PRE_USER_LOGO_URL, imageUrl);
						} catch (Exception e) {

						}
					}
				}

				// Transport or server failures show the generic network tip.
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					toast(TipContants.network_or_server_disable);
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
			toast("图片不存在或者内存卡不可用！");
		}

	}

	/**
	 * Expects the given row to contain optionIcon and optionTxt children, as the option rows in
	 * this layout do.
	 */
	private void setIconAndText(View view, int iconDrawable, String text) {
		ImageView iconIv = (ImageView) view.findViewById(R.id.optionIcon);
		TextView iconTxt = (TextView) view.findViewById(R.id.optionTxt);
		iconIv.setImageResource(iconDrawable);
		iconTxt.setText(text);
	}

	/**
	 * 账号管理
	 */
	private void accountMange() {
		Intent intent = new Intent(mContext, AccountListActivity.class);
		startActivity(intent);
	}

	/**
	 * 账号认证
	 */
	private void accountAuthen() {

		Intent intent = new Intent(mContext, ShopAuthenIntroduceActivity.class);
		// Passes mUserCenterInfo, which is null if no refresh has succeeded yet.
		intent.putExtra(ShopAuthenIntroduceActivity.SHOP_AUTHEN_INFO_INTENT_KEY, mUserCenterInfo);
		startActivity(intent);
	}

	/**
	 * 修改密码
	 */
	private void modifyPassword() {
		Intent intent = new Intent(mContext, SetPasswordActivity.class);
		startActivity(intent);
	}

	/**
	 * 我的收藏
	 */
	private void modifyCollect() {
		Intent intent = new Intent(mContext, CollectListActivity.class);
		startActivity(intent);
	}

	/**
	 * 联系客服
	 */
	private void contactService() {
		// Opens the in-app chat with the fixed "service_account" user and no product attached.
		SellerHuanXinUtil.chatByUsername(mContext, "service_account", null, SellerHuanXinUtil.NO_PRODUCT_ITEM);
	}

	/**
	 * 设置
	 */
	private void setting() {
		Intent intent = new Intent(mContext, SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * 联系客服-电话
	 */
	private void phoneService(final String mobileNum) {

		// Shows the hotline and service hours; the positive button passes the same number to
		// PhoneUtil.callDialog, and the negative button only closes the dialog.
		new MaterialDialog.Builder(mContext).iconRes(R.drawable.velvirex_seller_icon).limitIconToDefaultSize().title("云织客服")
				.content("全国统一热线：" + mobileNum + "\n\n服务时间：9:00-18:00").positiveText("咨询").negativeText("取消")
				.negativeColorRes(R.color.button_disable_color).callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						PhoneUtil.callDialog(mContext, mobileNum);
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
					}
				}).show();
	}

	/**
	 * 请求个人信息
	 */
	private void requestUserCenter() {
		// Without a network it toasts and stops the spinner at once, because onFinish will not run
		// when no request is sent.
		if (!CheckNetUtil.isNetworkAvailable(mContext)) {
			toast(getString(R.string.network_disable));
			swipeRefreshLayout.setRefreshing(false);
		} else {
			RequestParams params = new RequestParams();
			String requestUrl = HttpPorts.USER_CENTER;
			HttpClientUtil.post(mContext, requestUrl, params, new MyAsyncHttpResponseHandler(mContext, null) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);

					String content = new String(responseBody);
					String message = getStatusMessage(content);
					final int responseStatusCode = getStatusCode(responseBody);

					// 成功
					if (Contants.REQUEST_STATUS_CODE_SUCCESS == responseStatusCode) {
						// Parses the whole response into UserCenterInfo and replaces the cached
						// copy before any field is read.
						DataParse<UserCenterInfo> parse = new DataParse<UserCenterInfo>(UserCenterInfo.class);
						mUserCenterInfo = parse.getData(content);
						// 金币总数
						String goldTotal = mUserCenterInfo.getGoldTotal();
						// 浏览总数
						String productBrowseTotal = mUserCenterInfo.getProductBrowseTotal();
						String replyTotal = mUserCenterInfo.getReplyTotal();
						goldTotalTv.setText("金币:" + StringUtils.getTwoDecimal(goldTotal));
						demandReplyTotalTv.setText("回复:" + StringUtils.getTwoDecimal(replyTotal));
						browseTotalTv.setText("总客流:" + StringUtils.getTwoDecimal(productBrowseTotal));

						accountAuthenStatusTv.setVisibility(View.VISIBLE);
						accountAuthenStatusTv.setText(mUserCenterInfo.getAuthenStatusName());

						// Stores the numeric authentication status under PRE_SHOP_AUTHEN_STATUS in
						// preferences.
						PreferenceUtils.setPrefInt(mContext, Contants.PRE_SHOP_AUTHEN_STATUS, mUserCenterInfo.getAuthenStatus());

						// Only the first message is shown. Its close button sends the read receipt
						// for that message id and hides the banner.
						List<Message> messages = mUserCenterInfo.getMessages();
						if (messages != null && messages.size() > 0) {
							Message msg = messages.get(0);
							final String messageId = msg.getId();
							messageLayout.setVisibility(View.VISIBLE);
							messageTv.setText(msg.getMessage());
							messageCloseBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									readMessage(messageId);
									messageLayout.setVisibility(View.GONE);
								}
							});
						}
					} else {
						// 返回失败
						toast(message);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					toast(TipContants.network_or_server_disable);
				}

				// Stops the spinner after success and after failure alike.
				@Override
				public void onFinish() {
					super.onFinish();
					swipeRefreshLayout.setRefreshing(false);
				}
			});
		}
	}

	/**
	 * Copies only the status code and name from the broadcast into the cached info. It does
	 * nothing until a refresh has filled mUserCenterInfo, and it also checks the action in case
	 * other actions reach it.
	 */
	BroadcastReceiver authenStatusBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && Contants.BROADCAST_UPDATE_SHOP_AUTHEN_STATUS.equals(intent.getAction())) {
				UserCenterInfo userCenterInfo = (UserCenterInfo) intent.getSerializableExtra(Contants.BROADCAST_AUTHEN_STATUS_INTENT_KEY);
				if (userCenterInfo != null && mUserCenterInfo != null) {
					mUserCenterInfo.setAuthenStatus(userCenterInfo.getAuthenStatus());
					mUserCenterInfo.setAuthenStatusName(userCenterInfo.getAuthenStatusName());
					accountAuthenStatusTv.setVisibility(View.VISIBLE);
					accountAuthenStatusTv.setText(mUserCenterInfo.getAuthenStatusName());
				}
			}
		}
	};

	/**
	 * Reports a message as read. The handler overrides nothing, so the result is handled only by
	 * MyAsyncHttpResponseHandler's defaults.
	 */
	private void readMessage(String messageId) {
		if (!CheckNetUtil.isNetworkAvailable(mContext)) {
			toast(TipContants.network_disable);
		} else {
			RequestParams params = new RequestParams();
			params.put("messageId", messageId);
			String requestUrl = HttpPorts.GOLD_READ_MESSAGE;
			HttpClientUtil.post(mContext, requestUrl, params, new MyAsyncHttpResponseHandler(mContext, null) {
			});
		}
	}
}

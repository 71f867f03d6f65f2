/*
 * Lets a seller pick up to four images for each of three groups (shop photos, business licence,
 * business card) and upload them with the text from one field as a multipart authentication
 * request. Each group has its own list, grid and adapter, but the shared field mSelectIndex is set
 * by the grid click listeners and then chosen by getAlbumList and setAdapters. The dialogs, the
 * camera result and the image-selection broadcast all act on whichever group was last touched.
 * Submitting builds the multipart body on a background task, then posts it, records a pending
 * status in preferences and broadcasts the new status.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvirex.seller.R;
import com.velvirex.seller.adapter.AlbumGridAdapter;
import com.velvirex.seller.entity.AddAlbum;
import com.velvirex.seller.entity.UserCenterInfo;
import com.velvirex.seller.http.HttpClientUploadUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.FileUploadAsyncTask;
import com.velvirex.seller.util.MyDialog;
import com.velvirex.seller.util.TWActivity;
import com.velvirex.seller.util.chooseimage.BrowserLocalImageActivity;
import com.velvirex.seller.util.chooseimage.ImagesChooser;
import com.velvirex.seller.util.chooseimage.SelectImagesActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.nanotask.BackgroundWork;
import la.velvirex.baibulibrary.nanotask.Completion;
import la.velvirex.baibulibrary.nanotask.Tasks;
import la.velvirex.baibulibrary.util.PhotoUtil;
import la.velvirex.baibulibrary.util.PreferenceUtils;
import la.velvirex.baibulibrary.view.ListGridView;

import org.apache.http.Header;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 
 * <b>提交商家信息</b>
 * 
 */
public class ShopAuthenSumbitActivity extends TWActivity {

	/**
	 * Per-group cap; counts real images, and a group at the cap shows no "plus" tile.
	 */
	public static int MAX_IMAGE_NUMBER = 4;

	private ListGridView shopImgGrid;
	private ListGridView shopLicenceGrid;
	private ListGridView shopPostcardGrid;

	private EditText businessIdEt;

	private List<AddAlbum> shopImgList;
	private List<AddAlbum> shopLicenceList;
	private List<AddAlbum> shopPostcardList;
	private AlbumGridAdapter shopImgAdapter;
	private AlbumGridAdapter shopLicenceAdapter;
	private AlbumGridAdapter shopPostcardAdapter;

	/**
	 * Group last touched by a click or long click; every later add, delete, preview or adapter
	 * refresh uses this group, so a listener must set it before opening any dialog or picker.
	 */
	private int mSelectIndex = 0;
	/**
	 * Fixed group ids 0, 1 and 2, passed to the listeners and compared against mSelectIndex.
	 */
	private int picIndex = 0;
	private int licenceIdex = 1;
	private int postcardIndex = 2;

	private Menu titleMenu;

	/**
	 * Absolute path of the file handed to the camera; onActivityResult reads it back once the
	 * camera returns.
	 */
	private String cameraPath = null;
	private boolean isNeedRestorePhoto = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_authen);
		initialize();
		initializeViews();
		initializeListeners();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.titleMenu = menu;

		// onOptionsItemSelected matches this item by its title rather than its id.
		menu.add("提交").setTitle("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean selected = true;
		CharSequence menuText = item.getTitle();
		// While an upload runs the title is changed to "上传中", so tapping it again falls through
		// here instead of submitting twice.
		if ("提交".equals(menuText)) {
			sumbitAuthenDialog();
		} else {
			if (item.getItemId() == android.R.id.home) {
				onBackPressed();
			}
			selected = super.onOptionsItemSelected(item);
		}
		return selected;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initialize; this must run so the receiver is not left
		// registered after the activity is gone.
		unregisterReceiver(imageBroadcastReceiver);
		super.onDestroy();
	}

	private void initialize() {

		IntentFilter imageSelectaction = new IntentFilter(SelectImagesActivity.IMAGE_SELECTED_ACTION);
		// The selection broadcast is ordered; this receiver aborts it, so lower-priority receivers
		// never get it. Only senders holding Contants.BROADCAST_PERMISSION are delivered.
		imageSelectaction.setPriority(5);
		registerReceiver(imageBroadcastReceiver, imageSelectaction, Contants.BROADCAST_PERMISSION, null);

		shopImgList = new ArrayList<>();
		shopLicenceList = new ArrayList<>();
		shopPostcardList = new ArrayList<>();

		// Passing null only appends the trailing "plus" tile, so each grid starts with one add
		// button.
		addAlbumImage(shopImgList, null);
		addAlbumImage(shopLicenceList, null);
		addAlbumImage(shopPostcardList, null);
	}

	private void initializeViews() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);// 启用回退箭头
		setTitle("提交资料");

		businessIdEt = (EditText) findViewById(R.id.et_business_id);

		shopImgGrid = (ListGridView) findViewById(R.id.gridview_shop_pic);
		shopLicenceGrid = (ListGridView) findViewById(R.id.gridview_shop_business_licence);
		shopPostcardGrid = (ListGridView) findViewById(R.id.gridview_shop_postcard);

		// Builds all three adapters once; later refreshes rebuild only the touched group's
		// adapter.
		setAdapters(picIndex);
		setAdapters(licenceIdex);
		setAdapters(postcardIndex);
	}

	private void initializeListeners() {
		shopImgGrid.setOnItemClickListener(new ImageGridClickListener(picIndex));
		shopImgGrid.setOnItemLongClickListener(new ImageGridLongClickListener(picIndex));

		shopLicenceGrid.setOnItemClickListener(new ImageGridClickListener(licenceIdex));
		shopLicenceGrid.setOnItemLongClickListener(new ImageGridLongClickListener(licenceIdex));

		shopPostcardGrid.setOnItemClickListener(new ImageGridClickListener(postcardIndex));
		shopPostcardGrid.setOnItemLongClickListener(new ImageGridLongClickListener(postcardIndex));

	}

	private class ImageGridClickListener implements AdapterView.OnItemClickListener {
		private int mIndex;

		private ImageGridClickListener(int index) {
			mIndex = index;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mSelectIndex = mIndex;
			AddAlbum album = getAlbumList().get(position);
			// The "plus" tile opens the camera/gallery chooser; any other tile opens the preview.
			if (AddAlbum.TYPE_PLUS == album.getType()) {
				selectDialog();
			} else {
				previewImages(position);
			}
		}

	}

	private class ImageGridLongClickListener implements AdapterView.OnItemLongClickListener {

		private int mIndex;

		private ImageGridLongClickListener(int index) {
			mIndex = index;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			mSelectIndex = mIndex;
			AddAlbum album = getAlbumList().get(position);
			// The "plus" tile cannot be deleted; long press still returns true to consume the
			// event.
			if (AddAlbum.TYPE_PLUS != album.getType()) {
				showTipDelete(position);
			}
			return true;
		}
	}

	/**
	 * Rebuilds srcList in place: strips every "plus" tile, appends pd if non-null, then appends
	 * one "plus" tile only while under the cap. Example: [A, B, plus] with C gives [A, B, C,
	 * plus]; adding D then gives [A, B, C, D] with no plus. With pd null this re-adds the plus
	 * after a deletion.
	 */
	private void addAlbumImage(List<AddAlbum> srcList, AddAlbum pd) {
		// Copy first because srcList is cleared and refilled while being iterated.
		List<AddAlbum> temp = new ArrayList<>();
		temp.addAll(srcList);
		srcList.clear();
		for (int i = 0; i < temp.size(); i++) {
			AddAlbum lp = temp.get(i);
			int type = lp.getType();
			if (type != AddAlbum.TYPE_PLUS) {
				srcList.add(lp);
			}
		}

		if (pd != null) {
			srcList.add(pd);
		}

		if (srcList.size() < MAX_IMAGE_NUMBER) {
			AddAlbum lp = new AddAlbum();
			lp.setType(AddAlbum.TYPE_PLUS);
			srcList.add(lp);
		}
	}

	/**
	 * Adds each path as an image to the group named by mSelectIndex, then refreshes that grid
	 * once. A null list changes nothing.
	 */
	private void addAlbumImage(List<String> imagesList) {
		if (imagesList != null) {
			for (String s : imagesList) {
				AddAlbum ap = new AddAlbum();
				ap.setImgPath(s);
				ap.setType(AddAlbum.TYPE_IMAGE);
				addAlbumImage(getAlbumList(), ap);
			}
			setAdapters(mSelectIndex);
		}
	}

	/**
	 * Any index other than 0 or 1 falls to the business-card group; a fresh adapter is set each
	 * time instead of notifying the old one.
	 */
	private void setAdapters(int selectIndex) {

		if (selectIndex == picIndex) {
			shopImgAdapter = new AlbumGridAdapter(this, shopImgList);
			shopImgGrid.setAdapter(shopImgAdapter);
		} else if (selectIndex == licenceIdex) {
			shopLicenceAdapter = new AlbumGridAdapter(this, shopLicenceList);
			shopLicenceGrid.setAdapter(shopLicenceAdapter);
		} else {
			shopPostcardAdapter = new AlbumGridAdapter(this, shopPostcardList);
			shopPostcardGrid.setAdapter(shopPostcardAdapter);
		}

	}

	private List<AddAlbum> getAlbumList() {
		return mSelectIndex == picIndex ? shopImgList : mSelectIndex == licenceIdex ? shopLicenceList : shopPostcardList;
	}

	/**
	 * Returns only real image paths of the given group, skipping the "plus" tile;
	 * sumbitAuthenDialog uses its size to decide whether a group is empty.
	 */
	private List<String> getAlbumImageList(int index) {
		List<String> addProductImagesList = new ArrayList<>();
		if (index == picIndex) {
			for (int i = 0; i < shopImgList.size(); i++) {
				AddAlbum lp = shopImgList.get(i);
				if (lp.getType() == AddAlbum.TYPE_IMAGE) {
					addProductImagesList.add(lp.getImgPath());
				}
			}
		} else if (index == licenceIdex) {
			for (int i = 0; i < shopLicenceList.size(); i++) {
				AddAlbum lp = shopLicenceList.get(i);
				if (lp.getType() == AddAlbum.TYPE_IMAGE) {
					addProductImagesList.add(lp.getImgPath());
				}
			}
		} else {
			for (int i = 0; i < shopPostcardList.size(); i++) {
				AddAlbum lp = shopPostcardList.get(i);
				if (lp.getType() == AddAlbum.TYPE_IMAGE) {
					addProductImagesList.add(lp.getImgPath());
				}
			}
		}

		return addProductImagesList;
	}

	private void selectDialog() {
		CharSequence[] choicesCs = new CharSequence[]{"拍照", "多图选择"};
		new MaterialDialog.Builder(this).items(choicesCs).itemsCallback(new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
				// Index 1 is the multi-select gallery; any other choice launches the camera.
				if (which == 1) {
					selectImages();
				} else {
					isNeedRestorePhoto = true;
					File photoFile = PhotoUtil.camera(ShopAuthenSumbitActivity.this);
					// Only a non-null file updates cameraPath, so a failed camera launch leaves
					// the previous path in place.
					if (photoFile != null) {
						cameraPath = photoFile.getAbsolutePath();
					}
				}

			}
		}).show();
	}

	private void selectImages() {
		// 请根据自己的需要设置图片的限制数量
		ImagesChooser.setSelectionLimit(MAX_IMAGE_NUMBER - (getAlbumList().size() - 1));
		Intent intent = new Intent(this, SelectImagesActivity.class);
		startActivity(intent);
	}

	private void showTipDelete(final int position) {
		MyDialog.showCustomDialog(this, "您确定删除该图片吗？", new MyDialog.DialogCallListener() {
			@Override
			public void confirmDialog() {
				// position comes from the grid, so it indexes the same list; after removal the
				// "plus" tile is rebuilt because the group is now under the cap.
				getAlbumList().remove(position);
				addAlbumImage(getAlbumList(), null);
				setAdapters(mSelectIndex);
			}

			@Override
			public void cancelDialog() {
			}
		});
	}

	public void previewImages(int position) {
		// Collects every non-plus path. Because the "plus" tile is always last, the clicked grid
		// position still lines up with its index in this list.
		ArrayList<String> filesPath = new ArrayList<String>();
		List<AddAlbum> list = getAlbumList();
		for (AddAlbum a : list) {
			if (a.getType() != AddAlbum.TYPE_PLUS) {
				filesPath.add(a.getImgPath());
			}
		}
		Intent intent = new Intent(this, BrowserLocalImageActivity.class);
		intent.putExtra(BrowserLocalImageActivity.INTENT_IS_NEED_BOTTOM_LAYOUT_KEY, false);
		intent.putExtra(BrowserLocalImageActivity.INTENT_URL_KEY, filesPath);
		intent.putExtra(BrowserLocalImageActivity.INTENT_POSITION_KEY, position);
		intent.putExtra(BrowserLocalImageActivity.INTENT_TITLE_KEY, "图片预览");
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result while cameraPath is set adds that path as a photo to the current group.
		if (resultCode == RESULT_OK) {
			if (cameraPath != null && isNeedRestorePhoto == true) {
				setModifyEditable(true);
				List<String> list = new ArrayList<String>();
				list.add(cameraPath);
				addAlbumImage(list);
			}
		}
	}

	BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs before the paths are read so the ordered broadcast stops here even if no path
			// is kept.
			abortBroadcast();
			ArrayList<String> received = intent.getStringArrayListExtra(SelectImagesActivity.IMAGES_LIST_INTENT_KEY);
			ArrayList<String> list = null;
			if (received != null) {
				list = new ArrayList<String>();
				for (String path : received) {
					// Only paths outside this app's own data directory are accepted; if none
					// remain, nothing is added.
					if (isOutsideAppData(path)) {
						list.add(path);
					}
				}
			}
			if (list != null && list.size() > 0) {
				setModifyEditable(true);
				addAlbumImage(list);
			}
		}
	};


	/**
	 * Resolves both paths canonically so ".." segments and symlinks cannot place a file inside the
	 * data directory unnoticed. The separator in the prefix test keeps a sibling such as /x/app2
	 * from matching /x/app. A null path or an IOException counts as inside, so the path is
	 * rejected.
	 */
	private boolean isOutsideAppData(String path) {
		if (path == null) {
			return false;
		}
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String canonical = new File(path).getCanonicalPath();
			return !(canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator));
		} catch (IOException e) {
			return false;
		}
	}

	public void sumbitAuthenDialog() {
		final String businesserId = businessIdEt.getText().toString();
		// Checks run in order and stop at the first group with no real image, showing only that
		// group's message.
		if (shopImgList == null || getAlbumImageList(picIndex).size() == 0) {
			toast("请添加店铺照片");
		} else if (shopLicenceList == null || getAlbumImageList(licenceIdex).size() == 0) {
			toast("请添加店铺营业执照");
		} else if (shopPostcardList == null || getAlbumImageList(postcardIndex).size() == 0) {
			toast("请添加名片");
		} else {
			// Renaming the item blocks resubmission (see onOptionsItemSelected); every exit path
			// below sets it back to "提交".
			titleMenu.getItem(0).setTitle("上传中");

			final MaterialDialog builder = new MaterialDialog.Builder(this).title("正在提交认证").content("请稍候...").cancelable(false).progress(true, 0).progressIndeterminateStyle(false).build();

			builder.show();

			// Opening each image stream happens off the UI thread; the posting step runs only
			// after the body has been built.
			Tasks.executeInBackground(this, new BackgroundWork<MultipartEntity>() {
				@Override
				public MultipartEntity doInBackground() throws Exception {
					MultipartEntity fileBody = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					Charset UTF8 = Charset.forName("UTF-8");
					int i = 0;
					for (i = 0; i < shopImgList.size(); i++) {
						AddAlbum pd = shopImgList.get(i);
						if (pd.getType() == AddAlbum.TYPE_IMAGE) {
							InputStreamBody inputStreamBody = FileUploadAsyncTask.getInputStreamBody(pd.getImgPath());
							// Every image in a group goes under the same part name, so the server
							// receives repeated fields: "stallPhoto", "businessPhoto" and
							// "cardPhoto".
							fileBody.addPart("stallPhoto", inputStreamBody);
						}
					}

					for (i = 0; i < shopLicenceList.size(); i++) {
						AddAlbum pd = shopLicenceList.get(i);
						if (pd.getType() == AddAlbum.TYPE_IMAGE) {
							InputStreamBody inputStreamBody = FileUploadAsyncTask.getInputStreamBody(pd.getImgPath());
							fileBody.addPart("businessPhoto", inputStreamBody);
						}
					}

					for (i = 0; i < shopPostcardList.size(); i++) {
						AddAlbum pd = shopPostcardList.get(i);
						if (pd.getType() == AddAlbum.TYPE_IMAGE) {
							InputStreamBody inputStreamBody = FileUploadAsyncTask.getInputStreamBody(pd.getImgPath());
							fileBody.addPart("cardPhoto", inputStreamBody);
						}
					}

					// The text field is sent as UTF-8 under "wid"; an empty field is still sent.
					fileBody.addPart("wid", new StringBody(businesserId, UTF8));
					return fileBody;
				}
			}, new Completion<MultipartEntity>() {

				@Override
				public void onSuccess(Context context, MultipartEntity fileBody) {
					sumbitAuthen(builder, fileBody);
				}

				@Override
				public void onError(Context context, Exception e) {
					titleMenu.getItem(0).setTitle("提交");
					toast("请确保图片存在和有足够内存空间");
					builder.dismiss();
				}
			});

		}
	}

	private void sumbitAuthen(final MaterialDialog builder, MultipartEntity fileBody) {
		try {
			String url = HttpPorts.AUTHEN;

			HttpClientUploadUtil.post(ShopAuthenSumbitActivity.this, url, fileBody, new MyAsyncHttpResponseHandler(ShopAuthenSumbitActivity.this, null) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					super.onSuccess(statusCode, headers, response);
					String responseString = new String(response);
					// Success is decided by the code in the response body, not the HTTP status;
					// any other code shows the server's message and keeps the screen open.
					int code = getStatusCode(response);
					String msg = getStatusMessage(responseString);

					if (code == Contants.REQUEST_STATUS_CODE_SUCCESS) {
						setModifyEditable(false);
						toast("成功提交，请等待审核");
						UserCenterInfo userCenterInfo = new UserCenterInfo();
						userCenterInfo.setAuthenStatus(0);
						userCenterInfo.setAuditDesc("认证审核中");
						userCenterInfo.setAuthenStatusName("审核中");
						// Stores pending status 0 locally and broadcasts the same status with the
						// permission, so other screens can show "审核中" before this one finishes.
						PreferenceUtils.setPrefInt(ShopAuthenSumbitActivity.this, Contants.PRE_SHOP_AUTHEN_STATUS, 0);
						Intent broadCastIntent = new Intent(Contants.BROADCAST_UPDATE_SHOP_AUTHEN_STATUS);
						broadCastIntent.putExtra(Contants.BROADCAST_AUTHEN_STATUS_INTENT_KEY, userCenterInfo);
						sendBroadcast(broadCastIntent, Contants.BROADCAST_PERMISSION);

						finish();
					} else {
						toast(msg);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
					super.onFailure(statusCode, headers, errorResponse, e);
					toast(TipContants.network_or_server_disable);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					titleMenu.getItem(0).setTitle("提交");
					builder.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			titleMenu.getItem(0).setTitle("提交");
			builder.dismiss();
			toast("图片不存在或者内存卡不可用！");
		}
	}

}

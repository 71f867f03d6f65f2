/*
 * Lets the seller answer a buyer demand with photos, a model number, a price and an optional
 * description, then posts everything as one multipart upload. Photos come from the camera
 * (returned through onActivityResult) or from a multi-image picker (returned through
 * imageBroadcastReceiver). Both routes feed addImages, which rebuilds mList, the shared list
 * behind the grid. In mList, image entries always precede a single trailing "plus" tile, which is
 * dropped once the limit is reached. initialize must run first, because it reads the demand,
 * registers the receiver and seeds mList; without a demand the rest of setup is skipped.
 * Submission runs as validation, then a background build of the multipart entity, then the HTTP
 * post. On success the activity broadcasts the new reply and the demand, and then finishes.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvirex.seller.R;
import com.velvirex.seller.adapter.AlbumGridAdapter;
import com.velvirex.seller.entity.AddAlbum;
import com.velvirex.seller.entity.BuyerDemand;
import com.velvirex.seller.entity.SellerReply;
import com.velvirex.seller.http.HttpClientUploadUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.CroutonShow;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.FileUploadAsyncTask;
import com.velvirex.seller.util.MyDialog;
import com.velvirex.seller.util.StringUtils;
import com.velvirex.seller.util.TWActivity;
import com.velvirex.seller.util.chooseimage.BrowserLocalImageActivity;
import com.velvirex.seller.util.chooseimage.ImagesChooser;
import com.velvirex.seller.util.chooseimage.SelectImagesActivity;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.nanotask.BackgroundWork;
import la.velvirex.baibulibrary.nanotask.Completion;
import la.velvirex.baibulibrary.nanotask.Tasks;
import la.velvirex.baibulibrary.util.AnimUtil;
import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.util.PhotoUtil;
import la.velvirex.baibulibrary.util.PreferenceUtils;
import la.velvirex.baibulibrary.view.InfoLinearLayout;
import la.velvirex.baibulibrary.view.ListGridView;

import org.apache.http.Header;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 *回复需求
 */
public class AddDemandReplyActivity extends TWActivity
{
	/**
	 * Static and overwritten from preferences in initialize, so every instance shares the last
	 * value read. It caps the grid size including the plus tile, so with 10 the grid holds 10
	 * images and no tile, or up to 9 images plus the tile.
	 */
	public static int MAX_IMAGE_NUMBER = 10;
	public static final int RESULT_CODE = 102;
	public static final String DEMAND_ID = "demand_id";
	private Menu titleMenu;
	private InfoLinearLayout productNumberLayout, productPriceLayout, productDescribeLayout;
	private BuyerDemand demand;
	private ListGridView mImageGridView;
	private AlbumGridAdapter mDetailAdapter;
	private List<AddAlbum> mList;
	/**
	 * Bundle key under which the image paths are saved and restored.
	 */
	private String demandImages = "demandImages";
	private FileUploadAsyncTask task;
	private ProgressDialog progress;
	private LinearLayout authenTipLayout;
	private TextView goAuthenBtn;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_demand_reply);
		initialize();
		// initialize has already shown a toast and called onBackPressed, so skip views and
		// listeners that have nothing to show.
		if (demand == null)
		{
			return;
		}
		initializeViews();
		initializeListeners();
		initializeInstanceState(savedInstanceState);
	}

	/**
	 * Path of the file the camera was told to write to; onActivityResult adds it to the grid when
	 * the capture succeeds.
	 */
	private String cameraPath=null;
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Cast holds because countAlbum builds an ArrayList.
		ArrayList<String> imgList=(ArrayList<String>) countAlbum();
		// The camera photo is saved even before its result arrives, so an activity recreated while
		// the camera was open still shows it after restore.
		if (cameraPath!=null && !imgList.contains(cameraPath))
		{
			imgList.add(cameraPath);
		}
		outState.putStringArrayList(demandImages, imgList);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		titleMenu = menu;
		// The item is recognised by its title rather than an id; while an upload runs the title
		// becomes "上传中", so further taps fail the match and cannot submit twice.
		titleMenu.add("提交").setTitle("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		CharSequence chars = item.getTitle();
		if ("提交".equals(chars))
		{
			sumbitData();
			result = true;
		} else if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
		}
		return result || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		initializeAuthenTip();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Mirrors initialize, which registers the receiver only when a demand was found;
		// unregistering a receiver that was never registered throws.
		if (demand != null)
		{
			unregisterReceiver(imageBroadcastReceiver);
		}
	}
	private void initializeInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState!=null)
		{
			// Restored paths already include any pending camera photo, so this stops
			// onActivityResult from adding it a second time.
			isNeedRestorePhoto=false;
			ArrayList<String> imgList=savedInstanceState.getStringArrayList(demandImages);
			if (imgList!=null && imgList.size()>0)
			{
				addImages(imgList);
			}
		}
	}


	/**
	 * 初始化数据
	 */
	private void initialize()
	{
		demand = (BuyerDemand) getIntent().getSerializableExtra(DEMAND_ID);
		if (demand == null)
		{
			toast("需求出现异常，请重试！");
			onBackPressed();
		} else
		{
			// Falls back to 10 when the preference is unset.
			MAX_IMAGE_NUMBER =  PreferenceUtils.getPrefInt(this, Contants.PRE_PICTURE_MAX, 10);
			IntentFilter imageIntentFilter = new IntentFilter();
			imageIntentFilter.addAction(SelectImagesActivity.IMAGE_SELECTED_ACTION);
			registerReceiver(imageBroadcastReceiver, imageIntentFilter, Contants.BROADCAST_PERMISSION, null);
			mList = new ArrayList<AddAlbum>();
			// A fresh list holds only the plus tile, so the grid starts with just the add button.
			addPlusBtn();
		}
	}
	/**
	 * 初始化控件
	 */
	private void initializeViews()
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mImageGridView = (ListGridView) findViewById(R.id.gridViewFromMediaChooser);
		mDetailAdapter = new AlbumGridAdapter(this, mList);
		mImageGridView.setAdapter(mDetailAdapter);
		productNumberLayout = (InfoLinearLayout) findViewById(R.id.product_model);
		productPriceLayout = (InfoLinearLayout) findViewById(R.id.product_cat);
		productDescribeLayout = (InfoLinearLayout) findViewById(R.id.product_desc);
		authenTipLayout = (LinearLayout) findViewById(R.id.authen_tip_layout);
		goAuthenBtn = (TextView) findViewById(R.id.authen_go_btn);
		setEditTextChange();
	}

	private void setEditTextChange()
	{
		setTextChange(productNumberLayout.getEditText(), productPriceLayout.getEditText(), productDescribeLayout.getEditText());
	}

	/**
	 * 初始化监听器
	 */
	private void initializeListeners()
	{
		mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Grid positions index mList directly, because the adapter was built on this same
				// list.
				AddAlbum product = mList.get(position);
				if (AddAlbum.TYPE_PLUS == product.getType())
				{
					selectDialog();
				} else
				{
					previewImages(position);
				}
			}
		});
		mImageGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				boolean result = false;
				AddAlbum product = mList.get(position);
				if (AddAlbum.TYPE_IMAGE == product.getType())
				{
					showTipDelete(position);
					result = true;
				}
				return result;
			}
		});
		goAuthenBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final Intent intent = new Intent(AddDemandReplyActivity.this, ShopAuthenIntroduceActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initializeAuthenTip()
	{
		// A missing value reads as -2 and falls to the final branch. 1 hides the tip; 0 and 2 show
		// it with their own texts; any other value shows the default prompt. Running from onResume
		// refreshes the tip after the user returns from the authentication screen.
		final int authenStatus = PreferenceUtils.getPrefInt(this, Contants.PRE_SHOP_AUTHEN_STATUS, -2);
		if (authenStatus == 0)
		{
			authenTipLayout.setVisibility(View.VISIBLE);
			goAuthenBtn.setText("正在审核中,请等待");
		} else if (authenStatus == 1)
		{
			authenTipLayout.setVisibility(View.GONE);
		} else if (authenStatus == 2)
		{
			authenTipLayout.setVisibility(View.VISIBLE);
			goAuthenBtn.setText("审核不通过，点击重新认证");
		} else
		{
			authenTipLayout.setVisibility(View.VISIBLE);
			goAuthenBtn.setText("马上认证");
		}
	}
	/**
	 * 添加"添加图片button"
	 */
	private void addPlusBtn()
	{
		AddAlbum ap = new AddAlbum();
		ap.setType(AddAlbum.TYPE_PLUS);
		mList.add(ap);
	}

	/**
	 * 弹出"打开相机"和"选择图片"
	 */
	private void selectDialog()
	{
		CharSequence[] items = new CharSequence[] { "拍照", "多图选择" };
		new MaterialDialog.Builder(this).items(items).itemsCallback(new MaterialDialog.ListCallback()
		{
			@Override
			public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
			{
				// Index 1 is the multi-select entry; anything else opens the camera and arms
				// isNeedRestorePhoto so the result gets added.
				if (which == 1)
				{
					selectImages();
				} else
				{
					isNeedRestorePhoto=true;
					File take = PhotoUtil.camera(AddDemandReplyActivity.this);
					if (take!=null)
					{
						cameraPath=take.getAbsolutePath();
					}
				}
			}
		}).show();
	}
	/**
	 * 选择图片界面
	 */
	private void selectImages()
	{
		// Remaining slots are the limit minus the current image count. The picker opens only from
		// the plus tile, so mList.size() - 1 is the image count; for example, 10 - (4 - 1) = 7.
		ImagesChooser.setSelectionLimit(MAX_IMAGE_NUMBER - (mList.size() - 1));
		final Intent intent = new Intent(AddDemandReplyActivity.this, SelectImagesActivity.class);
		startActivity(intent);
	}


	private boolean isNeedRestorePhoto=true;
	/**
	 * 添加图片
	 * @param filesPath
	 */
	private void addImages(final List<String> filesPath)
	{
		// Rebuilds mList: strips the plus tile, appends the new paths as images, and re-adds the
		// tile only while below the limit, so 8 images + 2 new with a limit of 10 leaves no tile.
		// The adapter is replaced, and showTipDelete later notifies through the new
		// mDetailAdapter.
		final List<AddAlbum> tempAddProductList = new ArrayList<AddAlbum>();
		// 删掉"添加图片button"，添加选择的图片
		tempAddProductList.addAll(mList);
		mList.clear();
		for (AddAlbum addProduct : tempAddProductList)
		{
			if (addProduct.getType() != AddAlbum.TYPE_PLUS)
			{
				mList.add(addProduct);
			}
		}
		if (filesPath!=null)
		{
			for (String filePath : filesPath)
			{
				final AddAlbum ap = new AddAlbum();
				ap.setImgPath(filePath);
				ap.setType(AddAlbum.TYPE_IMAGE);
				mList.add(ap);
			}
		}
		if (mList.size() < MAX_IMAGE_NUMBER)
		{
			addPlusBtn();
		}
		mDetailAdapter = new AlbumGridAdapter(this, mList);
		mImageGridView.setAdapter(mDetailAdapter);
	}

	/**
	 * 长按删除提示
	 */
	private void showTipDelete(final int position)
	{
		MyDialog.showCustomDialog(AddDemandReplyActivity.this, "您确定删除该图片吗？", new MyDialog.DialogCallListener()
		{
			@Override
			public void confirmDialog()
			{
				// When the grid is full (last entry is an image), the tile is appended before
				// removal. For example, 10 images, delete position 3: append the tile (11
				// entries), remove index 3, leaving 9 images and the tile. Appending first keeps
				// position valid.
				if (mList.get(position).getType() != AddAlbum.TYPE_PLUS)
				{
					if (mList.get(mList.size() - 1).getType() != AddAlbum.TYPE_PLUS)
					{
						// mList中不存在"添加图片button"，添加
						addPlusBtn();
					}
					mList.remove(position);
					mDetailAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void cancelDialog()
			{
			}
		});
	}
	/**
	 * 点击看大图
	 * @param position
	 */
	public void previewImages(int position)
	{
		// The plus tile is always last, so a tapped image's grid position equals its index in this
		// image-only list.
		ArrayList<String> filesPath = new ArrayList<String>();
		for (AddAlbum addProduct : mList)
		{
			if (addProduct.getType() != AddAlbum.TYPE_PLUS)
			{
				filesPath.add(addProduct.getImgPath());
			}
		}
		final Intent intent = new Intent(this, BrowserLocalImageActivity.class);
		intent.putExtra(BrowserLocalImageActivity.INTENT_IS_NEED_BOTTOM_LAYOUT_KEY, false);
		intent.putExtra(BrowserLocalImageActivity.INTENT_URL_KEY, filesPath);
		intent.putExtra(BrowserLocalImageActivity.INTENT_POSITION_KEY, position);
		intent.putExtra(BrowserLocalImageActivity.INTENT_TITLE_KEY, "图片预览");
		startActivity(intent);
	}


	/**
	 * 点击提交
	 */
	private void sumbitData()
	{
		final String productModel = productNumberLayout.getText();
		final String productPrice = productPriceLayout.getText();
		final String productDesc = productDescribeLayout.getText();
		// Validation runs before the network check, so missing fields are reported even while
		// offline.
		if (isFull(productModel, productPrice))
		{
			if (!CheckNetUtil.isNetworkAvailable(this))
			{
				showAppMsg(getString(R.string.network_disable));
			} else
			{
				beforeSumbitReply(productModel, productPrice, productDesc);
			}

		}
	}

	public void beforeSumbitReply(final String productModel, final String productPrice, final String productDesc)
	{
		// Renaming the menu item blocks re-submission until onError, onFinish or the catch block
		// restores "提交".
		titleMenu.getItem(0).setTitle("上传中");
		final MaterialDialog builder = new MaterialDialog.Builder(this).title("正在提交回复").content("请稍候...").cancelable(false).
				progress(true,0).progressIndeterminateStyle(false).build();
		builder.show();
		Tasks.executeInBackground(this, new BackgroundWork<MultipartEntity>()
		{
			@Override
			public MultipartEntity doInBackground() throws Exception
			{
				// Each image becomes a repeated "fs" part and text fields are sent as UTF-8. An
				// exception here, such as from an unreadable image file, goes to onError.
				List<String > imgList=countAlbum();
				MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				Charset UTF8 = Charset.forName("UTF-8");
				for (int i = 0; i < imgList.size(); i++)
				{
					InputStreamBody body = FileUploadAsyncTask.getInputStreamBody(imgList.get(i));
					multipartEntity.addPart("fs", body);
				}
				multipartEntity.addPart("prn", new StringBody(productModel, UTF8));
				multipartEntity.addPart("pr", new StringBody(productPrice, UTF8));
				// The demand id is turned into a string by concatenation.
				multipartEntity.addPart("bdid", new StringBody(demand.getId() + "", UTF8));
				multipartEntity.addPart("desc", new StringBody(productDesc, UTF8));
				return multipartEntity;
			}
		}, new Completion<MultipartEntity>()
		{
			@Override
			public void onSuccess(Context context, MultipartEntity result)
			{
				sumbitReply(builder, result);
			}
			@Override
			public void onError(Context context, Exception e)
			{
				titleMenu.getItem(0).setTitle("提交");
				toast("请确保图片存在和有足够内存空间");
				builder.dismiss();
			}
		});
	}

	/**
	 * 提交数据
	 * @param builder
	 * @param multipartEntity
	 */
	public void sumbitReply(final MaterialDialog builder, final MultipartEntity multipartEntity)
	{
		try
		{
			HttpClientUploadUtil.post(AddDemandReplyActivity.this, HttpPorts.ADD_REPLY, multipartEntity, new MyAsyncHttpResponseHandler(this, null)
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
				{
					super.onSuccess(statusCode, headers, responseBody);
					String content = new String(responseBody);
					int status = getStatusCode(responseBody);
					String message = getStatusMessage(content);
					if (status == Contants.REQUEST_STATUS_CODE_SUCCESS)
					{
						setModifyEditable(false);
						// The reply is read from its own key, and the top-level "animation" and
						// "addGold" values are copied onto it. Exceptions there are swallowed, so
						// the broadcasts below still go out.
						SellerReply sellerReply = (SellerReply) new DataParse(SellerReply.class).getData(content, "buyerDemandVelvirexReply");
						try
						{
							JSONObject jo = new JSONObject(content);
							boolean goldAnimStatus = jo.optBoolean("animation");
							String goldNum = jo.optString("addGold");
							sellerReply.setAnimation(goldAnimStatus);
							sellerReply.setAddGold(goldNum);
						} catch (Exception e)
						{
						}
						final Intent intent = new Intent(Contants.BROADCAST_UPDATE_MYREPLY_LIST);
						// The extra key "demand_id" carries the reply here, not the demand.
						intent.putExtra("demand_id", sellerReply);
						sendBroadcast(intent, Contants.BROADCAST_PERMISSION);
						final Intent intent2 = new Intent(
								Contants.BROADCAST_REPLY_UPDATE_DEMAND_LIST);
						intent2.putExtra(
								Contants.BROADCAST_REPLY_DEMAND_INTENT_KEY,
								demand
						);
						sendBroadcast(intent2, Contants.BROADCAST_PERMISSION);
						finish();
					} else
					{
						toast(message);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
				{
					super.onFailure(statusCode, headers, responseBody, error);

					// Retry goes back through sumbitData, so fields are re-validated and the
					// entity is rebuilt from the current images.
					reSumbitDialog();
				}

				@Override
				public void onFinish()
				{
					super.onFinish();
					// Runs once the request ends, so the title and dialog are reset on both
					// success and failure.
					titleMenu.getItem(0).setTitle("提交");
					builder.dismiss();
				}
			});
		} catch (Exception ex)
		{
			ex.printStackTrace();
		titleMenu.getItem(0).setTitle("提交");
			builder.dismiss();
			showAppMsg("图片不存在或者内存卡不可用！");
		}
	}


	/**
	 * 检查提交数据是否完整
	 * @return
	 */
	private boolean isFull(String model, String price)
	{
		// Checks run in order: images, then model, then price, and only the first failure is shown
		// and shaken. The description is optional.
		boolean result = false;
		final List<String> imgList = countAlbum();
		if (imgList == null || imgList.size() == 0)
		{
			showAppMsg("至少添加一张图片！");
			AnimUtil.shake(this, mImageGridView);
		} else if (StringUtils.isEmpty(model))
		{
			showAppMsg("货号不能为空！");
			AnimUtil.shake(this, productNumberLayout.getEditText());
		} else if (StringUtils.isEmpty(price))
		{
			showAppMsg("价格不能为空！");
			AnimUtil.shake(this, productPriceLayout.getEditText());
		}else
		{
			result = true;
		}
		return result;
	}
	/**
	 * 重新提交
	 */
	private void reSumbitDialog()
	{
		MyDialog.show(AddDemandReplyActivity.this, new MyDialog.DialogCallListener()
		{
			@Override
			public void confirmDialog()
			{
				sumbitData();
			}

			@Override
			public void cancelDialog()
			{
			}
		});
	}
	/**
	 * 显示提示信息
	 * @param tip
	 */
	private void showAppMsg(String tip)
	{
		CroutonShow.alert(AddDemandReplyActivity.this, tip, R.id.crouton_parent_add_reply);
	}
	/**
	 * 收集已添加图片的路径
	 * @return
	 */
	public List<String> countAlbum()
	{
		// Only TYPE_IMAGE entries count, so the plus tile never reaches uploads, validation or
		// saved state.
		List<String> imgList = new ArrayList<String>();
		for (AddAlbum album : mList)
		{
			if (AddAlbum.TYPE_IMAGE == album.getType())
			{
				imgList.add(album.getImgPath());
			}
		}
		return imgList;
	}

	/**
	 * Picker results arrive here; a null or empty list is ignored and leaves the grid untouched.
	 */
	BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			List<String> filePathList = intent.getStringArrayListExtra(SelectImagesActivity.IMAGES_LIST_INTENT_KEY);
			if (filePathList != null && filePathList.size() > 0)
			{
				setModifyEditable(true);
				addImages(filePathList);
			}
		}
	};

	/**
	 * Creates a new dialog only when none is showing, so repeated calls do not stack dialogs.
	 */
	private void openLoading(String tipInfo)
	{
		if (progress == null || !progress.isShowing())
		{
			loadingLayout(tipInfo);
		}
	}

	private void closeLoading()
	{
		if (progress != null && progress.isShowing())
		{
			progress.dismiss();
		}
	}

	/**
	 * Dismissing the dialog cancels task and then calls closeLoading, which finds the dialog no
	 * longer showing and stops.
	 */
	public void loadingLayout(String mTipInfo)
	{
		progress = new ProgressDialog(this);
		progress.setMessage(mTipInfo);
		progress.setIndeterminate(false);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCanceledOnTouchOutside(false);
		progress.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				task.cancel(true);
				closeLoading();
			}
		});
		progress.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any successful result adds cameraPath, whatever the request code, unless state
		// restoration already added it.
		if (resultCode==RESULT_OK)
		{
			if (cameraPath!=null && isNeedRestorePhoto)
			{
				setModifyEditable(true);
				List<String> filePathList=new ArrayList<String>();
				filePathList.add(cameraPath);
				addImages(filePathList);
			}
		}
	}
}

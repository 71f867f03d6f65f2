/*
 * Shows one product gallery passed in by Intent: a header with its name, description, status and
 * password, and a paged grid of its products loaded from the server. A delayed first load,
 * pull-to-refresh, the footer load-more button and scrolling near the end all call searchData.
 * searchData posts the page number, page size and gallery id, then merges the reply into
 * mProductList, the list the grid adapter reads. currentPage, isRefreshing and
 * isLoadedAllDataFinish are shared by these triggers to hold back duplicate or past-the-end
 * requests. A broadcast receiver, registered in initialize and unregistered in onDestroy, keeps
 * the header and list in step with gallery and product broadcasts.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.adapter.GalleryProductGridListAdapter;
import com.velvirex.seller.entity.MyProduct;
import com.velvirex.seller.entity.ProductGallery;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.TWActivity;
import com.velvirex.seller.view.GridViewWithHeaderAndFooter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.util.CheckNetUtil;

import org.apache.http.Header;

/**
 * 相册详情界面
 *
 */
public class GalleryDetailActivity extends TWActivity {
	/**
	 * Extra key for the Serializable ProductGallery. setGalleryDetail and searchData dereference
	 * the gallery read from it, so callers are expected to supply it.
	 */
	public static final String GALLERY_DETAIL_INTENT_KEY = "gallery_detail";

	/**
	 * Gallery on display. The receiver replaces it when a modify broadcast carries the same id,
	 * and it is passed on to the detail, add and edit screens.
	 */
	private ProductGallery mProductGallery;

	private TextView galleryStatus;// 相册的状态文字
	private ImageView galleryStatusIcon;// 相册的锁图标
	private TextView galleryPwdTv;// 相册的密码
	private TextView galleryDesc;// 相册描述信息
	private RelativeLayout addProductBtn;// 添加产品按钮

	private SwipeRefreshLayout swipeRefreshLayout;
	private GridViewWithHeaderAndFooter pListView;
	private TextView loadMorBtn;
	private View bottomView;

	private View contentTipLayout;
	private TextView contentTipTv;

	/**
	 * Backing list handed to every adapter built here. Pages are appended to it, or it is cleared
	 * and refilled, and notifyDataSetChanged or a new adapter makes the grid show the change.
	 */
	private List<MyProduct> mProductList = new ArrayList<MyProduct>();
	private GalleryProductGridListAdapter adapter;

	/**
	 * Rows requested per page. A first page shorter than this means there are no more pages.
	 */
	private int pageSize = 20;
	/**
	 * 1-based page number of the next request. Load-more increments it first and decrements it
	 * again when that request fails or returns nothing.
	 */
	private int currentPage = 1;

	/**
	 * True only while a load-more request (page above 1) is running, and cleared in onFinish. The
	 * scroll listener checks it so a second request is not fired.
	 */
	private boolean isRefreshing = false;// 是否正在刷新
	/**
	 * Set when a first page is short or empty, or when a later page is empty. It blocks scroll
	 * loading and keeps onFinish from re-enabling the button, and pull-to-refresh clears it.
	 */
	private boolean isLoadedAllDataFinish = false; // 数据是否加载完成

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_detail);
		// Order matters: initialize reads the gallery that initializeViews draws into the header,
		// and the listeners need the views to exist.
		initialize();
		initializeViews();
		initializeListeners();
		firstLoadData(1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initialize.
		this.unregisterReceiver(updateBroadcastReceiver);
	}

	/**
	 * Shows the refresh spinner after 100 ms, then waits delayTime more before calling searchData.
	 * With 1000 from onCreate, the request starts about 1.1 s after creation.
	 */
	private void firstLoadData(final int delayTime) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						searchData();
					}
				}, delayTime);
			}
		}, 100);
	}

	/**
	 * 初始化数据
	 */
	private void initialize() {
		Intent intent = getIntent();
		if (intent.hasExtra(GALLERY_DETAIL_INTENT_KEY)) {
			mProductGallery = (ProductGallery) intent
					.getSerializableExtra(GALLERY_DETAIL_INTENT_KEY);
		}

		IntentFilter galleryUpdateIntentFilter = new IntentFilter();
		galleryUpdateIntentFilter.addAction(Contants.BROADCAST_UPDATE_GALLERY_RELATED);
		galleryUpdateIntentFilter.addAction(Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED);
		// Only broadcasts from senders holding Contants.BROADCAST_PERMISSION are delivered. Both
		// actions go to the same updateBroadcastReceiver.
		this.registerReceiver(updateBroadcastReceiver,
				galleryUpdateIntentFilter, Contants.BROADCAST_PERMISSION, null);
	}

	/*
	 * 初始化界面
	 */
	private void initializeViews() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		swipeRefreshLayout = (SwipeRefreshLayout) this
				.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(Contants.refreshColorScheme);

		pListView = (GridViewWithHeaderAndFooter) this
				.findViewById(R.id.gridView);

		// The header is added to the grid, so the gallery details and the add-product button
		// scroll with the products.
		View topView = LayoutInflater.from(this).inflate(
				R.layout.gallery_detail_gridview_top, null);
		galleryDesc = (TextView) topView.findViewById(R.id.gallery_desc);
		galleryStatus = (TextView) topView.findViewById(R.id.gallery_status_tv);
		galleryPwdTv = (TextView) topView.findViewById(R.id.gallery_pwd_tv);
		galleryStatusIcon = (ImageView) topView
				.findViewById(R.id.album_status_icon);
		addProductBtn = (RelativeLayout) topView
				.findViewById(R.id.add_products_btn);
		pListView.addHeaderView(topView);

		bottomView = LayoutInflater.from(this).inflate(
				R.layout.gallery_detail_gridview_bottom, null);
		loadMorBtn = (TextView) bottomView.findViewById(R.id.click_load_more);
		// The footer holding the load-more button starts hidden. Only a full first page makes it
		// visible.
		bottomView.setVisibility(View.GONE);
		pListView.addFooterView(bottomView);

		// The ItemClickListener handles taps reported by the adapter's own callback.
		adapter = new GalleryProductGridListAdapter(this, mProductList,
				new ItemClickListener());
		pListView.setAdapter(adapter);

		initializeEmptyLayout();
		setGalleryDetail(mProductGallery);
	}

	private void initializeEmptyLayout() {
		contentTipLayout = this.findViewById(R.id.content_tip_layout);
		contentTipTv = (TextView) this.findViewById(R.id.textViewTipContent);
	}

    /*
     * 设置提示内容
     */
	private void setTipContent(String tipContent) {
		// With text and an empty list, shows the full-area tip. With text and products on screen,
		// uses a toast so the grid stays visible. Null hides the tip layout.
		if (tipContent != null) {
			if (mProductList != null && mProductList.size() == 0) {
				contentTipLayout.setVisibility(View.VISIBLE);
				contentTipTv.setText(tipContent);
			} else {
				toast(tipContent);
			}
		} else {
			contentTipLayout.setVisibility(View.GONE);
			contentTipTv.setText(tipContent);
		}
	}

	/*
	 * 初始化一些监听事件
	 */
	private void initializeListeners() {

		/* 下拉刷新监听 */
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A refresh restarts from page 1 and clears the finished flag so paging
						// can resume.
						currentPage = 1;
						isLoadedAllDataFinish = false;
						searchData();
					}
				});

		/* listView点击监听 */
		pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < mProductList.size() && position != -1) {
					MyProduct product = mProductList.get(position);
					Intent intent = new Intent(GalleryDetailActivity.this,
							MyProductDetail.class);
					intent.putExtra(MyProductDetail.PRODUCT_ID, product);
					intent.putExtra(MyProductDetail.ADD_GALLERY_KEY, mProductGallery);
					startActivity(intent);
				}
			}
		});

		loadMorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays disabled until onFinish, so repeated taps do not request the
				// same page twice.
				loadMorBtn.setClickable(false);
				currentPage++;
				searchData();
			}
		});

		addProductBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GalleryDetailActivity.this,
						AddMyProductActivity.class);
				intent.putExtra(AddMyProductActivity.ADD_GALLERY_KEY, mProductGallery);
				startActivity(intent);
			}
		});

		pListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Fires when scrolling stops within 5 items of the end. For example, with
					// count 45 and last visible 40, 40+5=45 > 44, so the next page is requested
					// unless one is running or all data is loaded.
					if (view.getLastVisiblePosition() + 5 > view.getCount() - 1
							&& !isRefreshing && !isLoadedAllDataFinish) {
						loadMorBtn.setClickable(false);
						currentPage++;
						searchData();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});

	}

	/**
	 * 设置相册的属性
	 */
	private void setGalleryDetail(ProductGallery productGallery) {
		// Fills the header from a gallery. Called at startup and again for a matching modify
		// broadcast.
		this.setTitle(productGallery.getName());

		String galleryDescValue = productGallery.getDesc();
		// A null or empty description gets a fixed placeholder text.
		if (galleryDescValue == null || galleryDescValue.length() == 0) {
			galleryDescValue = "该相册暂无描述";
		}
		galleryDesc.setText(galleryDescValue);// 相册描述

		galleryStatus.setText(productGallery.getAlbumStatusTxt());// 相册状态文字
		galleryStatusIcon.setImageResource(productGallery
				.getAlbumStatusLock());// 相册锁图标

		// 相册密码
		if (productGallery.getDisplay() == 2) {
			galleryPwdTv.setVisibility(View.VISIBLE);
			galleryPwdTv.setText("（" + productGallery.getPwd() + "）");
		} else {
			galleryPwdTv.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This single always-visible item has no id, so onOptionsItemSelected recognises it by its
		// title.
		menu.add("修改").setTitle("修改")
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if ("修改".equals(item.getTitle())) {
			Intent intent = new Intent(this, GalleryUpdateActivity.class);
			intent.putExtra(GalleryUpdateActivity.GALLERY_INFO_INTENT_KEY, mProductGallery);
			startActivity(intent);
			return true;
		}

		// The Up button closes the screen, and super is still called afterwards.
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 向服务器发起网络请求
	 */
	private void searchData() {
		// Without a network, load-more rolls currentPage back and shows a toast. A first-page load
		// instead shows the tip and stops the spinner. Either way the button is re-enabled here,
		// because no request is sent and onFinish will not run.
		if (CheckNetUtil.isNetworkAvailable(GalleryDetailActivity.this) == false) {
			if (currentPage > 1) {
				currentPage--;
				toast(TipContants.network_disable);
			} else {
				setTipContent(TipContants.network_disable);
				swipeRefreshLayout.setRefreshing(false);
			}
			loadMorBtn.setClickable(true);
		} else {
			String url = HttpPorts.LIST_SHOP_GALLERY_PRODUCT;
			RequestParams params = new RequestParams();
			params.put("pn", currentPage);
			params.put("ps", pageSize);
			params.put("galleryId", mProductGallery.getId());
			HttpClientUtil.post(GalleryDetailActivity.this, url, params,
					new MyAsyncHttpResponseHandler(GalleryDetailActivity.this,
							null) {

						@Override
						public void onStart() {
							super.onStart();
							// Load-more puts a loading label on the button and sets isRefreshing.
							// A first-page load hides the footer until the reply shows whether
							// more pages exist.
							if (currentPage > 1) {
								loadMorBtn.setText("加载中...");
								isRefreshing = true;
							} else {
								bottomView.setVisibility(View.GONE);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							String response = new String(responseBody);
							// The status code is read from the body text. Any code other than
							// success leaves the list untouched and only rolls back a load-more
							// page.
							int code = getStatusCode(response);
							if (code == Contants.REQUEST_STATUS_CODE_SUCCESS) {
								DataParse<MyProduct> dataParse = new DataParse<MyProduct>(
										MyProduct.class);
								List<MyProduct> resultList = dataParse
										.getDatas(response, "products");
								// Page 1 replaces the list. An empty result shows the
								// empty-gallery tip. Fewer than pageSize items (say 12 of 20)
								// removes the footer from the grid, while a full 20 shows it. A
								// null result changes nothing.
								if (currentPage == 1) {
									if (resultList != null) {
										if (resultList.size() == 0) {
											setTipContent("该相册还没上传任何产品");
											isLoadedAllDataFinish = true;
										} else {
											setTipContent(null);
											if (resultList.size() < pageSize) {
												isLoadedAllDataFinish = true;
												pListView
														.removeFooterView(bottomView);
											} else {
												bottomView
														.setVisibility(View.VISIBLE);
											}
										}
										mProductList.clear();
										mProductList.addAll(resultList);
										// Each successful first page builds and sets a new adapter
										// over the same mProductList.
										adapter = new GalleryProductGridListAdapter(
												GalleryDetailActivity.this,
												mProductList,
												new ItemClickListener());
										pListView.setAdapter(adapter);
									}
								} else {
									// An empty later page means the previous page was the last.
									// The button shows the finished text and stays disabled, and
									// currentPage steps back to the last page that had data.
									if (resultList == null
											|| resultList.size() == 0) {
										isLoadedAllDataFinish = true;
										loadMorBtn
												.setText(TipContants.data_load_finish);
										loadMorBtn.setClickable(false);
										currentPage--;
									} else {
										// Non-empty later pages are appended. A short page here
										// does not set the finished flag, so the next scroll asks
										// for one more page, which comes back empty.
										mProductList.addAll(resultList);
										adapter.notifyDataSetChanged();
									}
								}
							} else if (currentPage > 1) {
								currentPage--;
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							super.onFailure(arg0, arg1, arg2, arg3);
							// A failed load-more rolls back the page and shows a toast. A failed
							// first load shows a toast if products are on screen, and the tip
							// otherwise.
							if (currentPage > 1) {
								currentPage--;
								toast(TipContants.network_or_server_disable);
							} else {
								if (mProductList != null
										&& mProductList.size() > 0) {
									toast(TipContants.network_or_server_disable);
								} else {
									setTipContent(TipContants.network_or_server_disable);
								}
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Runs after success or failure. It clears the in-flight flag, stops
							// the spinner, and restores the button text and clickability unless
							// all data is loaded.
							isRefreshing = false;
							swipeRefreshLayout.setRefreshing(false);
							if (!isLoadedAllDataFinish) {
								loadMorBtn.setText("点击加载更多");
								loadMorBtn.setClickable(true);
							}
						}
					});
		}
	}

	/**
	 * 广播接受者
	 */
	BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// For the gallery action, a modify extra with the same gallery id redraws the header,
			// and a delete extra closes the screen. For the product action, the add, modify and
			// delete extras patch mProductList in place.
			if (intent != null) {
				String intentAction = intent.getAction();
				if (Contants.BROADCAST_UPDATE_GALLERY_RELATED.equals(intentAction)) {
					if (intent.hasExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_MODIFY_INTENT_KEY)) {
						ProductGallery productGallery = (ProductGallery) intent
								.getSerializableExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_MODIFY_INTENT_KEY);
						if (mProductGallery.getId().equals(productGallery.getId())) {
							mProductGallery = productGallery;
							setGalleryDetail(productGallery);
						}
					} else if (intent.hasExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_DELETE_INTENT_KEY)) {
						finish();
					}
				} else if (Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED
						.equals(intentAction)) {
					// Every product broadcast hides the empty tip first, since the list is about
					// to change.
					setTipContent(null);
					if (intent.hasExtra(Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED_ADD_INTENT_KEY)) {
						MyProduct myProduct = (MyProduct) intent
								.getSerializableExtra(Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED_ADD_INTENT_KEY);
						if (adapter != null) {
							// An added product goes to the front of the list. Without an adapter,
							// a new list and adapter are created instead.
							mProductList.add(0, myProduct);
							adapter.notifyDataSetChanged();
						} else {
							mProductList = new ArrayList<MyProduct>();
							mProductList.add(myProduct);
							adapter = new GalleryProductGridListAdapter(
									GalleryDetailActivity.this, mProductList,
									new ItemClickListener());
							pListView.setAdapter(adapter);
						}
					} else if (intent
							.hasExtra(Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED_MODIFY_INTENT_KEY)) { 
						// The product's gallery arrives in the gallery-modify extra. If it is this
						// gallery, the product replaces its old entry, or is appended when not
						// listed. Otherwise its entry here is removed.
						if (intent.hasExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_MODIFY_INTENT_KEY)) {
							MyProduct myProduct = (MyProduct) intent
									.getSerializableExtra(Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED_MODIFY_INTENT_KEY);
							int productPosition = getProductPosition(myProduct
									.getId());
							ProductGallery productGallery = (ProductGallery) intent
									.getSerializableExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_MODIFY_INTENT_KEY);
							String tempGalleryId = productGallery.getId();
							if (mProductGallery.getId().equals(tempGalleryId)) {
								if (-1 != productPosition) {
									// Inserting at productPosition shifts the old entry to
									// productPosition + 1, which is then removed. For example, at
									// index 3 the old copy moves to 4 and remove(4) drops it,
									// leaving the new object in slot 3.
									mProductList.add(productPosition, myProduct);
									mProductList.remove(productPosition + 1);
									adapter.notifyDataSetChanged();
								} else {
									if (adapter != null) {
										mProductList.add(myProduct);
										adapter.notifyDataSetChanged();
									} else {
										mProductList = new ArrayList<MyProduct>();
										mProductList.add(myProduct);
										adapter = new GalleryProductGridListAdapter(
												GalleryDetailActivity.this,
												mProductList,
												new ItemClickListener());
										pListView.setAdapter(adapter);
									}
								}
							} else {
								if (-1 != productPosition) {
									mProductList.remove(productPosition);
									adapter.notifyDataSetChanged();
								}
							}
						}
					} else if (intent
							.hasExtra(Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED_DELETE_INTENT_KEY)) {
						// The delete extra carries an int product id, with -1 when it is absent.
						// An id not found in the list is ignored.
						int productId = intent.getIntExtra(
								Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED_DELETE_INTENT_KEY, -1);
						if (-1 != productId) {
							int productPosition = getProductPosition(productId);
							if (-1 != productPosition) {
								mProductList.remove(productPosition);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
	};

	/*
	 * 获取商品的position
	 */
	private int getProductPosition(int productId) {
		// Linear search comparing ids with ==. Returns the first matching index, or -1, which the
		// receiver treats as not found.
		if (mProductList != null) {
			for (int i = 0; i < mProductList.size(); i++) {
				MyProduct tempProduct = mProductList.get(i);
				if (tempProduct.getId() == productId) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Opens the product detail for a tapped adapter position, passing the product and this
	 * gallery, the same as the grid's item click listener.
	 */
	public class ItemClickListener implements GalleryProductGridListAdapter.MyItemClickListener {

		@Override
		public void onItemClick(int position) {
			if (position < mProductList.size() && position != -1) {
				MyProduct product = mProductList.get(position);
				Intent intent = new Intent(GalleryDetailActivity.this,
						MyProductDetail.class);
				intent.putExtra(MyProductDetail.PRODUCT_ID, product);
				intent.putExtra(MyProductDetail.ADD_GALLERY_KEY, mProductGallery);
				startActivity(intent);
			}
		}

	}
}

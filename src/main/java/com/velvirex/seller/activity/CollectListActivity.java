/*
 * Shows the user's favorite demands as a paged list with pull-to-refresh and load-more. Page 1
 * comes from the delayed first load or a pull, and it replaces the list under a new adapter. Later
 * pages come from loadMore, which runs when scrolling stops near the end or when the footer is
 * tapped, and they are appended. The listeners and request callbacks share currentPage,
 * isRefreshing and isLoadedAllDataFinish. A failed or empty later page rolls currentPage back, so
 * the next attempt asks for the same page again. Tapping an item opens its detail screen with the
 * whole entry.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.adapter.DemandListAdapter;
import com.velvirex.seller.entity.BuyerDemand;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.CroutonShow;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.TWActivity;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.util.CheckNetUtil;

import org.apache.http.Header;

public class CollectListActivity extends TWActivity {
	private SwipeRefreshLayout swipeRefreshLayout ;
	private ListView pListView;
	private View loadViewLayout;

	private List<BuyerDemand> buyerDemandList = new ArrayList<BuyerDemand>();
	/**
	 * 1-based page number sent as pn. loadMore raises it before a request, and it is lowered again
	 * when that page fails or comes back empty.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	/**
	 * True while a later page is loading. It blocks further loadMore calls until onFinish clears
	 * it.
	 */
	private boolean isRefreshing = false;
	/**
	 * Set when a later page comes back empty, which stops loadMore. Every request's onStart clears
	 * it again.
	 */
	private boolean isLoadedAllDataFinish = false;
	private View contentTipLayout;
	private TextView contentTipTv;
	private DemandListAdapter adapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_list);
		initialize();
		initializeViews();
		initializeListeners();
		firstLoadData();
	}

	private void firstLoadData()
	{
		firstLoadData(1 * 1000);
	}

	/**
	 * Posts twice. After 100 ms the refresh spinner is shown, then after delayTime more (1000 ms
	 * from onCreate) page 1 is requested, about 1.1 s after creation.
	 */
	private void firstLoadData(final int delayTime)
	{
		// 先显示刷新状态，再延迟加载数据
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						getData();
					}
				}, delayTime);

			}
		}, 100);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 初始化变量
	 */
	private void initialize() {
	}

	/**
	 * 初始化控件
	 */
	private void initializeViews() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(Contants.refreshColorScheme);

		pListView = (ListView)findViewById(R.id.listView);
		loadViewLayout = loadMoreItem();
		pListView.addFooterView(loadViewLayout);
		initializeEmptyLayout();
	}

	/**
	 * 设置监听器
	 */
	private void initializeListeners() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh always restarts from page 1, which the success handler treats as
				// a full replace of the list.
				currentPage = 1;
				getData();
			}
		});
		pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions at or past the list size belong to the footer view, so they are
				// ignored.
				if (position < buyerDemandList.size()) {
					BuyerDemand buyerDemand = buyerDemandList.get(position);
					Intent intent = new Intent(CollectListActivity.this, DemandDetailNew.class);
					intent.putExtra(DemandDetailNew.DEMAND_ID, buyerDemand);
					startActivity(intent);
				}
			}
		});
		pListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Loads when the last visible row is within five rows of the end, and the
						// count includes the footer. With 20 items plus the footer (count 21), a
						// last visible position of 16 gives 21 > 20 and loads; 15 gives 20 > 20
						// and does not.
						if (view.getLastVisiblePosition() + 5 > view.getCount() - 1) {
							if (!isRefreshing) {
								loadMore();
							}
						}
						break;
					default:
						break;
				}
			}


			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		loadViewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
	}
	private void initializeEmptyLayout() {

		contentTipLayout = this.findViewById(R.id.content_tip_layout);
		contentTipTv = (TextView) this.findViewById(R.id.textViewTipContent);
	}
	/**
	 * Non-null text goes to the in-list tip only while the list is empty; otherwise it is shown as
	 * a crouton alert. Null hides the tip.
	 */
	private void setTipContent(String contentText) {

		if (contentText != null) {
			if (buyerDemandList != null && buyerDemandList.size() == 0) {
				contentTipLayout.setVisibility(View.VISIBLE);
				contentTipTv.setText(contentText);
			}
			else {
				showAppMsgAlert(contentText);
			}
		}
		else {
			contentTipLayout.setVisibility(View.GONE);
			contentTipTv.setText(contentText);
		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Offline on page 1, the message becomes the empty-list tip. On later pages the tip is
		// hidden and the message is only toasted, so the items already shown stay.
		if (!CheckNetUtil.isNetworkAvailable(this)) {
			swipeRefreshLayout.setRefreshing(false);
			if (currentPage == 1) {
				setTipContent(TipContants.network_disable);
			}
			else {
				setTipContent(null);
				toast(TipContants.network_disable);
			}
		} else {
			RequestParams params = new RequestParams();
			// currentPage and pageSize are sent as pn and ps.
			params.put("pn", currentPage);
			params.put("ps", pageSize);
			String url = HttpPorts.LIST_FAVORITE_DEMANDS;
			HttpClientUtil.post(this,url, params, new MyAsyncHttpResponseHandler(this,null){
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);

					String responseStr = new String(responseBody);
					int requestStatusCode = getStatusCode(responseStr);
					getStatusMessage(responseStr);

					if (requestStatusCode == Contants.REQUEST_STATUS_CODE_SUCCESS) {
						DataParse<BuyerDemand> parse = new DataParse<BuyerDemand>(
								BuyerDemand.class);
						// Entries are read from the buyerDemands field of the response body.
						List<BuyerDemand> resultDatas = parse.getDatas(responseStr, "buyerDemands");

						if (currentPage == 1) {//刷新
							if (resultDatas != null) {
								if (resultDatas!= null && resultDatas.size() == 0) {
									setTipContent("您收藏夹里啥都没哦~");
								}

								// A first page shorter than pageSize, for example 7 of 20, removes
								// the load-more footer.
								if (resultDatas.size() < pageSize){
									pListView.removeFooterView(loadViewLayout);
								}

								buyerDemandList.clear();
								buyerDemandList.addAll(resultDatas);
								// Page 1 builds a new adapter over the same list object; later
								// pages only notify the existing adapter.
								adapter = new DemandListAdapter(CollectListActivity.this,buyerDemandList);
								pListView.setAdapter(adapter);
							}
						}
						else {//加载更多
							if (resultDatas!= null && resultDatas.size() == 0) {
								loadedAllDataFinish();
								isLoadedAllDataFinish = true;
								// An empty later page steps the page back. For example, a request
								// for page 3 that returns nothing leaves currentPage at 2.
								currentPage--;
							} else {
								loadedFinish();
							}
							buyerDemandList.addAll(resultDatas);
							adapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void onStart() {
					super.onStart();

					// isRefreshing is set only for later pages; it blocks loadMore while a page
					// request is in flight.
					isLoadedAllDataFinish = false;
					if (currentPage > 1) {
						isRefreshing = true;
						setLoadingTv();
					}
				}

				@Override
				public void onFailure(int statusCode,	Header[] headers,byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);

					// Only later pages roll back the page number; a failed page 1 shows the error
					// as the empty-list tip.
					if(currentPage>1){
						setTipContent(null);
						showAppMsgAlert(CollectListActivity.this.getString(R.string.network_or_server_disable));
						loadedFinish();
						currentPage--;
					}else{
						setTipContent(TipContants.network_or_server_disable);
					}
				}
				@Override
				public void onFinish() {
					super.onFinish();
					// Runs after both success and failure, releasing the loadMore guard and
					// stopping the spinner.
					isRefreshing = false;

					swipeRefreshLayout.setRefreshing(false);
				}
			});
		}
	}

	/**
	 * 加载更多
	 */
	public void loadMore() {
		// Loads more only after at least one full page, before the end is reached and while no page is
		// loading; currentPage is raised before getData because getData reads it.
		if (buyerDemandList.size() >= pageSize && !isLoadedAllDataFinish && !isRefreshing) {
			if (!CheckNetUtil.isNetworkAvailable(this)) {
				showAppMsgAlert(getString(R.string.network_disable));
				loadedFinish();
			} else {
				currentPage++;
				isRefreshing = true;
				getData();
			}
		}
	}

	/**
	 * 警告弹窗展示
	 */
	private void showAppMsgAlert(String msg) {
		// The alert is shown inside the view crouton_parent_collect_list.
		CroutonShow.alert(this, msg, R.id.crouton_parent_collect_list);
	}
}

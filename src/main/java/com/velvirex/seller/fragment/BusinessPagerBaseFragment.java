/*
 * Shows a paged, pull-to-refresh list of buyer demands, either the public feed or the user's own
 * list, narrowed by the tab position given to newInstance. onCreateView builds the views once and
 * calls firstLoadData, which after a delay calls searchData. searchData posts the page number and
 * size, and its response handler either replaces the list (page 1) or appends to it (later pages).
 * The fields currentPage, isRefreshing, isFirstLoad and isLoadedAllDataFinish are shared by the
 * scroll, pull and click listeners, loadMore and the response callbacks, which roll currentPage
 * back when a later page fails or comes back empty.
 */
package com.velvirex.seller.fragment;

import com.velvirex.seller.http.HttpPorts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvirex.seller.R;
import com.velvirex.seller.activity.DemandDetailNew;
import com.velvirex.seller.adapter.DemandListAdapter;
import com.velvirex.seller.entity.BuyerDemand;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.CroutonShow;
import com.velvirex.seller.util.DataParse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.view.EmptyLayout;

import org.apache.http.Header;

public class BusinessPagerBaseFragment extends BaseFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_TYPE = "type";
    /**
     * Values for businessType; they choose the "lt" request value, which extra filter is sent, and
     * the empty-list message.
     */
    public static final int BUSINESS_SQUARE_TYPE = 0;  //广场
    public static final int BUSINESS_MY_TYPE = 1;      //我的

    private Activity mContext;
    private View rootView;

    private PullToRefreshListView pListView;
    private View loadViewLayout;
    private View loadingLayout;

    private List<BuyerDemand> buyerDemandList = new ArrayList<>();
    private DemandListAdapter adapter;

    /**
     * Sent as "ps". It is also the threshold for paging: a list holding fewer than 20 items is
     * treated as complete, so loadMore and the scroll trigger do nothing.
     */
    private int pageSize = 20;
    /**
     * 1-based page sent as "pn". Pull-down sets it to 1, loadMore and pull-up raise it, and empty
     * or failed later pages lower it again.
     */
    private int currentPage = 1;
    /**
     * Set in onStart only for pages above 1 and cleared in onFinish; it blocks further loadMore
     * calls while a later page is in flight.
     */
    private boolean isRefreshing = false;
    /**
     * Stays true until the first response finishes or the network check fails; firstLoadData uses
     * it to choose between the loading overlay and a simulated pull-down.
     */
    private boolean isFirstLoad = true;
    //总的数据是否加载完毕
    private boolean isLoadedAllDataFinish = false;

    private int businessType;
    private int position;


    public static BusinessPagerBaseFragment newInstance(int type, int position) {
        BusinessPagerBaseFragment f = new BusinessPagerBaseFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putInt(ARG_TYPE, type);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; without arguments getArguments returns null and
        // this line throws.
        position = getArguments().getInt(ARG_POSITION);
        businessType = getArguments().getInt(ARG_TYPE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a repeat call the cached view is detached from its old parent, because a view can
        // have only one parent; views are not rebuilt and data is not reloaded, so the loaded list
        // survives.
        if (rootView != null) {
            if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            rootView = mContext.getLayoutInflater().inflate(R.layout.fragment_business_list, null);
            initialize();
            initializeViews();
            initializeListeners();
            firstLoadData();
        }
        return rootView;
    }

    private void initialize() {
        if (mContext == null) {
            mContext = getActivity();
        }
    }

    private void initializeViews() {
        pListView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        pListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Footer row at the end of the list; clicking it calls loadMore.
        loadViewLayout = loadMoreItem();
        pListView.getRefreshableView().addFooterView(loadViewLayout);

        //无数据及异常布局
        initializeEmptyLayout();

        loadingLayout = rootView.findViewById(R.id.view_loading_layout);
    }

    private void initializeEmptyLayout() {
        // Both the error and the empty button retry through errorClickListener.
        emptyLayout = new EmptyLayout(mContext, pListView.getRefreshableView());
        emptyLayout.setErrorButtonClickListener(errorClickListener);
        emptyLayout.setErrorMessage(TipContants.network_disable);
        emptyLayout.setEmptyMessage(getEmptyMessage());
        emptyLayout.setEmptyButtonClickListener(errorClickListener);
    }

    //我的订阅页面
    // position=0时,与标签相关；
    // position=1时，已回复；
    // position=2时，未回复
    private String getEmptyMessage() {
        // Only the "my" list has per-tab messages for positions 0 to 2; any other type or position
        // gets the generic message.
        if(businessType==BUSINESS_MY_TYPE){
            if (position == 0) {
                return "暂时还没有跟您标签相匹配的需求～";
            } else if (position == 1) {
                return "您还没回复过任何需求～";
            } else if (position == 2) {
                return "未回复列表为空～";
            }
        }
        return "列表啥都没有～";
    }

    /**
     * 列表点击事件
     */
    private void initializeListeners() {
        //下拉刷新时，加载新数据
        pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from page 1, and its response replaces the list.
                currentPage = 1;
                searchData();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up raises the page without the guards that loadMore checks.
                currentPage++;
                searchData();
            }

        });

        //item listener
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one from buyerDemandList: tapping position 1 opens
                // item 0. With n items, the footer gives index n, which fails the size check and
                // is ignored.
                int realPoistion = position-1;
                if (realPoistion < buyerDemandList.size()) {
                    BuyerDemand demand = buyerDemandList.get(realPoistion);
                    Intent intent = new Intent(mContext, DemandDetailNew.class);
                    intent.putExtra(DemandDetailNew.DEMAND_ID, demand);
                    startActivity(intent);
                }
            }
        });

        //列表滑到最后item时增加新的列表数据
        pListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Switches to PULL_FROM_END and shows its spinner. setRefreshing() calls no refresh
                // listener in this PullToRefresh (2.1.1), so no page is requested here.
                pListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                pListView.setRefreshing();
            }
        });

        pListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Fires when scrolling stops within five rows of the end. For example,
                        // with getCount() 22, last visible 17 gives 22 > 21 and loads, while 16
                        // gives 21 > 21 and does not.
                        if (view.getLastVisiblePosition() + 5 > view.getCount() - 1 && !isRefreshing) {
                            if (buyerDemandList.size() >= pageSize) {// 判断数据列表是否到底
                                loadMore();
                            }
                        }
                        break;

                    default:
                        break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // Lets the user fetch the next page by hand when the scroll trigger did not fire.
        loadViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
    }

    private void firstLoadData() {
        // The default first load waits 500 ms before querying.
        firstLoadData(500);
    }

    /**
     * 首次加载数据
     * @param delayTime  服务端查询请求延迟
     */
    private void firstLoadData(int delayTime) {
        // Without network the first load is marked done, so a later retry takes the simulated pull
        // path instead of showing the overlay.
        if (!CheckNetUtil.isNetworkAvailable(mContext)) {
            isFirstLoad = false;
            showAppMsgAlert(TipContants.network_disable);
            emptyLayout.showError();
            loadingLayout.setVisibility(View.GONE);
        } else if (isFirstLoad) {
            loadingLayout.setVisibility(View.VISIBLE);
            // The Handler is bound to the calling thread's looper, so searchData runs on that
            // thread after the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchData();
                }
            }, delayTime);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ends any running pull before starting the indicator again, so only one
                    // refresh shows.
                    if (pListView.isRefreshing()) {
                        pListView.onRefreshComplete();
                    }
                    //模拟手动下拉刷新
                    pListView.setRefreshing();
                    currentPage = 1; // setRefreshing only shows the spinner; the pull's load runs here
                    searchData();
                }
            }, delayTime);
        }
    }

    private void searchData() {
        RequestParams params = new RequestParams();
        params.put("pn", currentPage);
        params.put("ps", pageSize);
        if (businessType == BUSINESS_SQUARE_TYPE) {
            //所有
            params.put("lt", Contants.DEMAND_LIST_TYPE_ALL);
            // Position 0 is the "all" tab and sends no tag filter; any other position is sent as
            // the tag id.
            if (position != 0) {
                //标签类型从1开始，0为全部
                params.put("stid", position);
            }
        } else if (businessType == BUSINESS_MY_TYPE) {
            //我
            params.put("lt", Contants.DEMAND_LIST_TYPE_MY);
            // In the "my" list a non-zero position is sent as "rs"; position 0 sends no status
            // filter.
            if (position != 0) {
                //position必须与rs相同取值
                params.put("rs", position);
            }
        }

        // The page this request asked for, checked in the callbacks. For example, while page 3 is
        // loading the user pulls down and currentPage becomes 1; the page 3 reply then has 3 > 1
        // and is dropped.
        final int page = currentPage;
        HttpClientUtil.post(mContext, HttpPorts.LIST_DEMANDS, params, new MyAsyncHttpResponseHandler(mContext, null) {
            @Override
            public void onStart() {
                super.onStart();
                // Cleared on every request, including page 1, so a refresh lets loadMore page
                // again after the end had been reached.
                isLoadedAllDataFinish=false;
                if (currentPage > 1) {
                    isRefreshing = true;
                    setLoadingTv();
                } else {
                    if (buyerDemandList == null || buyerDemandList.size() == 0) {
                        if (isFirstLoad) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (page > currentPage) return; // a refresh went back to page 1 meanwhile
                String response = new String(responseBody);
                // The body is parsed for a status code before any data is used; a non-success code
                // goes to the message branch.
                int statusCD = getStatusCode(response);
                if (statusCD == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                    List<BuyerDemand> resultList = new DataParse<BuyerDemand>(BuyerDemand.class)
                            .getDatas(response, "buyerDemands");
                    //初次加载数据
                    if (currentPage == 1) {
                        // A null page-1 result leaves the current list and adapter unchanged.
                        if (resultList != null) {
                            // An empty page 1 shows the empty layout but still clears the list
                            // below. A short page 1, for example 12 of 20, removes the load-more
                            // footer because no further page is expected.
                            if (resultList.size() == 0) {
                                emptyLayout.showEmpty();
                            } else if (resultList.size() < pageSize) {
                                //对于列表初次加载数据小于pageSize时，需要删除加载更多布局
                                pListView.getRefreshableView().removeFooterView(loadViewLayout);
                            }
                            buyerDemandList.clear();
                            buyerDemandList.addAll(resultList);
                            // A fresh adapter is set on each page-1 result; later pages reuse it
                            // through notifyDataSetChanged, so they depend on page 1 having loaded
                            // first.
                            adapter = new DemandListAdapter(mContext, buyerDemandList);
                            pListView.setAdapter(adapter);
                        }
                    } else {
                        //load more
                        if (resultList == null || resultList.size() == 0) {
                            // An empty later page means the end was reached. The flag stops
                            // loadMore, and the page is stepped back, so page 3 coming back empty
                            // returns currentPage to 2.
                            showAppMsgAlert(TipContants.data_load_finish);
                            loadedAllDataFinish();
                            isLoadedAllDataFinish = true;
                            currentPage--;
                        } else {
                            // Appends after the items already shown, keeping the earlier pages.
                            buyerDemandList.addAll(resultList);
                            adapter.notifyDataSetChanged();
                            loadedFinish();
                        }
                    }
                } else {
                    // A server error on a later page undoes the increment, so the next attempt
                    // asks for the same page; page 1 is never lowered.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    String message = getStatusMessage(response);
                    showAppMsgAlert(message);
                }
            }

            @Override
            public void onFailure(int httpStatus, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(httpStatus, headers, responseBody, error);
                if (page > currentPage) return; // a refresh went back to page 1 meanwhile
                showAppMsgAlert(TipContants.network_or_server_disable);
                // On a transport failure a later page resets the footer and steps back. Page 1
                // shows the error layout, whose button retries.
                if (currentPage > 1) {
                    loadedFinish();
                    currentPage--;
                } else {
                    emptyLayout.showError();
                    showAppMsgAlert("网络不给力或者服务端异常！");
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure. It always ends the pull indicator, pulls from
                // the top again, hides the overlay, and it marks the first load as done.
                super.onFinish();
                isRefreshing = false;
                pListView.onRefreshComplete();
                pListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                isFirstLoad = false;
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    //点击加载更多事件响应
    public void loadMore() {
        // Needs a full first page, no page still loading, and the end of data not reached yet.
        // All are checked before the page is raised.
        if (buyerDemandList.size() >= pageSize && !isLoadedAllDataFinish && !isRefreshing) {
            // Without network only the footer is reset; currentPage is not raised, so nothing
            // needs undoing.
            if (!CheckNetUtil.isNetworkAvailable(mContext)) {
                showAppMsgAlert(TipContants.network_disable);
                loadedFinish();
            } else {
                currentPage++;
                searchData();
            }

        }
    }

    //数据加载失败、加载异常等显示提示
    private View.OnClickListener errorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retries after only 50 ms. isFirstLoad is normally false by then, so this takes the
            // simulated pull-down path and reloads page 1.
            firstLoadData(50);
        }
    };

    private void showAppMsgAlert(String message) {
        // Alerts are skipped when there is no message or no attached activity, since the alert
        // needs the activity to show in its container.
        if (message != null && mContext != null) {
            CroutonShow.alert(mContext, message, R.id.crouton_parent_business);
        }
    }

}

/*
 * Shows one tab of buyer demands as a paged grid or list, with an optional banner header above the
 * items. newInstance packs the tab position and filter values into arguments, and onCreate reads
 * them back. onCreateView builds the views, registers a broadcast receiver and loads the tab that
 * matches FIRST_LOAD_POSITION; other tabs load the first time setUserVisibleHint reports them
 * visible. searchData posts the request, and its handler replaces buyerDemandList for page 1 or
 * appends to it for later pages. currentPage, isRefreshing and isLoadedAllDataFinish are shared
 * between the scroll listener, loadMore and the response handler. Broadcasts can switch the column
 * layout, replace the filters and reload, or mark a demand as replied.
 */
package com.velvirex.seller.fragment;

import com.velvirex.seller.http.HttpPorts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.activity.DemandDetailNew;
import com.velvirex.seller.adapter.RecommendPagerAdapter;
import com.velvirex.seller.entity.Banner;
import com.velvirex.seller.entity.BuyerDemand;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.CroutonShow;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.UmengUtil;
import com.velvirex.seller.view.OnRecyclerViewScrollListener;
import com.velvirex.seller.view.headerfooterrecyclerview.BusinessIntermediary;
import com.velvirex.seller.view.headerfooterrecyclerview.RecyclerViewHeaderFooterAdapter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.util.PreferenceUtils;
import la.velvirex.baibulibrary.view.autoscrollviewpager.AutoScrollViewPager;
import la.velvirex.baibulibrary.view.autoscrollviewpager.CircleIndicator;

import org.apache.http.Header;

public class BusinessPagerBaseFragment_new extends BaseFragment {

    /**
     * These argument keys also serve as the intent extra keys that updateDemandListReceiver reads.
     */
    public static final String ARG_POSITION = "position";
    public static final String ARG_FILTER_TYPE = "filter_type";
    public static final String ARG_FILTER_DATE = "filter_date";
    public static final String ARG_FILTER_REWARD = "filter_reward";
    public static final String ARG_CHANGE_LIST_TYPE = "change_list_type";
    /**
     * Static, so every instance shares it: the instance whose position equals it loads in
     * onCreateView without waiting for a visibility hint.
     */
    public static int FIRST_LOAD_POSITION = 0;

    private int filterType = 0;
    private int filterDate = 0;
    private int filterReward = 0;
    /**
     * Item layout style handed to BusinessIntermediary; initialize and the layout-change broadcast
     * overwrite it.
     */
    private int filterListType = BusinessIntermediary.DEMAND_SQUARE_TWO_COLUMN_QUILT;
    private List<BuyerDemand> buyerDemandList = new ArrayList<>();
    private List<Banner> bannerResultList;
    /**
     * Sent as the "ps" page size and also used as a threshold: a footer and load-more are offered
     * only once the list holds at least this many items.
     */
    private int pageSize = 21;
    /**
     * Set to 1 for position 2, 3 for the three-column module style and 2 otherwise. A value of 3
     * selects a GridLayoutManager; any other value selects a StaggeredGridLayoutManager.
     */
    private int StaggeredGridColumn = 2;  //瀑布流列数
    private int position;
    /**
     * True only while a request for a page after the first is in flight (set in onStart, cleared
     * in onFinish). It blocks a second load-more.
     */
    private boolean isRefreshing = false;
    /**
     * Lets onStart show the refresh spinner only for the first request while the list is still
     * empty.
     */
    private boolean isFirstLoad = true;
    /**
     * Set when a later page comes back empty, which blocks loadMore until the next request's
     * onStart clears it.
     */
    private boolean isLoadedAllDataFinish = false;
    /**
     * Stays true until this tab has started its first load. It stops repeat first loads and makes
     * the reply broadcast skip tabs that have not loaded yet.
     */
    private boolean isFirstLoadFragment = true;
    /**
     * One-based page counter. It is incremented before a load-more request and stepped back when
     * that page is empty or fails.
     */
    private int currentPage = 1;

    private Activity mContext;
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private RecyclerViewHeaderFooterAdapter nAdapter;
    private RelativeLayout recommendLayout;
    private View loadViewLayout, contentTipLayout;
    private TextView contentTipTv;

    private RecommendPagerAdapter recommendPagerAdapter;
    private AutoScrollViewPager autoScrollViewPager;
    private CircleIndicator circleIndicator;
    private View recommendView;

    public static BusinessPagerBaseFragment_new newInstance(int businessType, int position, int filterTypeValue, int filterDateValue, int filterRewardValue) {
        BusinessPagerBaseFragment_new fragment = new BusinessPagerBaseFragment_new();

        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, position);
        bundle.putInt(ARG_FILTER_TYPE, filterTypeValue);
        bundle.putInt(ARG_FILTER_DATE, filterDateValue);
        bundle.putInt(ARG_FILTER_REWARD, filterRewardValue);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced here, so the fragment must be created through newInstance
        // or be given an equivalent Bundle.
        position = getArguments().getInt(ARG_POSITION);
        filterType = getArguments().getInt(ARG_FILTER_TYPE);
        filterDate = getArguments().getInt(ARG_FILTER_DATE);
        filterReward = getArguments().getInt(ARG_FILTER_REWARD);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_business_list_new, null);
        initialize();
        initializeViews();
        initializeListeners();

        // Clearing isFirstLoadFragment first keeps setUserVisibleHint from starting a second load
        // for the same tab.
        if(position == FIRST_LOAD_POSITION) {
            isFirstLoadFragment = false;
            firstLoadData(1000);
            FIRST_LOAD_POSITION = 0;
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made in initialize.
        mContext.unregisterReceiver(updateDemandListReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner pager auto-scrolls only while the fragment is resumed; onPause stops it.
        if(autoScrollViewPager != null) {
            autoScrollViewPager.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(autoScrollViewPager != null) {
            autoScrollViewPager.stopAutoScroll();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false until the view is attached, so a hint delivered before onCreateView
        // loads nothing. In that case onCreateView or a later hint has to start the load.
        if (isVisibleToUser && isVisible() && isFirstLoadFragment == true) {
            isFirstLoadFragment = false;
            firstLoadData(1000);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initialize() {
        if(mContext == null) {
            mContext = getActivity();
        }

        // Position 2 always uses a fixed one-column reply layout. Other tabs restore the saved
        // layout preference, and only the three-column module style gets 3 columns.
        if (position == 2) {
            filterListType = BusinessIntermediary.MY_REPLY_LIST_ONE_COLUMN;
            StaggeredGridColumn = 1;
        } else {
            filterListType = PreferenceUtils.getPrefInt(mContext, Contants.PRE_BUSINESS_LIST_TYPE, BusinessIntermediary.DEMAND_SQUARE_TWO_COLUMN_QUILT);
            if(filterListType == BusinessIntermediary.DEMAND_SQUARE_THREE_COLUMN_MODULE) {
                StaggeredGridColumn = 3;
            } else {
                StaggeredGridColumn = 2;
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Contants.BROADCAST_UPDATE_DEMAND_LIST);
        filter.addAction(Contants.BROADCAST_REPLY_UPDATE_DEMAND_LIST);
        // Passing Contants.BROADCAST_PERMISSION means only senders that hold that permission reach
        // this receiver.
        mContext.registerReceiver(updateDemandListReceiver, filter, Contants.BROADCAST_PERMISSION, null);
    }

    private void initializeViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(Contants.refreshColorScheme);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.notes_list);
        initializeRecommendView();
        loadViewLayout = loadMoreItem();
        initializeEmptyLayout();
        // Installs an adapter and layout manager over the still-empty list so the RecyclerView has
        // a layout before any data arrives.
        refreshRecyclerViewList();
    }

    private void initializeRecommendView() {
        recommendView = LayoutInflater.from(mContext).inflate(R.layout.demand_list_recommend, null);
        recommendLayout = (RelativeLayout)recommendView.findViewById(R.id.recommend_layout);
        autoScrollViewPager = (AutoScrollViewPager)recommendView.findViewById(R.id.recommend_view_pager);
        circleIndicator = (CircleIndicator)recommendView.findViewById(R.id.recommend_indicator);

        // The banner advances every 3000 ms while auto-scroll runs.
        autoScrollViewPager.setInterval(3000);
    }

    private void initializeEmptyLayout() {
        contentTipLayout = rootView.findViewById(R.id.content_tip_layout);
        contentTipTv = (TextView)rootView.findViewById(R.id.textViewTipContent);
    }

    /**
     * A non-null tip goes inline when the list is empty, and appears as an alert when items exist
     * so they stay visible. A null tip hides the inline tip.
     */
    private void setTipContent(String tipContent) {
        if(tipContent != null) {
            if(buyerDemandList != null && buyerDemandList.size() == 0){
                contentTipLayout.setVisibility(View.VISIBLE);
                contentTipTv.setText(tipContent);
            } else {
                showAppMsgAlert(tipContent);
            }
        } else {
            contentTipLayout.setVisibility(View.GONE);
            contentTipTv.setText(tipContent);
        }
    }

    private String getEmptyMessage() {
        // Positions 0 and 1 share the "no results, change the filters" text, position 2 says there
        // are no replies of mine yet, and any other position gets a generic empty text.
        return position == 0? "暂无相关信息，请重新选择筛选条件" : position == 1? "暂无相关信息，请重新选择筛选条件" : position == 2?  "暂无我的回复" : "列表啥都没有～" ;
    }

    private void initializeListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts at page 1, and the page-1 response replaces the
                // whole list. Without a network connection, the spinner is cancelled at once.
                if(!CheckNetUtil.isNetworkAvailable(mContext)) {
                    showAppMsgAlert(TipContants.network_disable);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    currentPage = 1;
                    searchData();
                }
            }
        });
        // Turning swipe refresh off while the banner is dragged stops horizontal swipes from
        // starting a refresh. Returning false still lets the pager handle the touch.
        autoScrollViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        swipeRefreshLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        swipeRefreshLayout.setEnabled(true);
                        break;
                }
                return false;
            }
        });

        recyclerView.addOnScrollListener(new MyRecyclerViewScrollListener());

        // Tapping the footer gives a manual load-more, which goes through the same guards as
        // scrolling to the bottom.
        loadViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMore();
            }
        });
    }

    private class MyRecyclerViewScrollListener extends OnRecyclerViewScrollListener
    {
        @Override
        public void onScrollUp() {

        }

        @Override
        public void onScrollDown() {

        }

        @Override
        public void onBottom() {
            // Loads more only when no later page is in flight and at least one full page is
            // already shown; loadMore checks these conditions again.
            if((!isRefreshing) && (buyerDemandList.size() >= pageSize)) {
                loadMore();
            }
        }

        @Override
        public void onMoved(int distanceX, int distanceY) {

        }
    }

    /**
     * Shows the spinner after 100 ms and then calls searchData after delayTime more. With the
     * usual 1000, the request starts about 1.1 s later. Without a network connection, it shows the
     * network tip instead and ends the first-load state.
     */
    private void firstLoadData(final int delayTime) {
        if (!CheckNetUtil.isNetworkAvailable(mContext)) {
            isFirstLoad = false;
            setTipContent(TipContants.network_disable);
        } else {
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
    }

    private void searchData() {
        RequestParams params = new RequestParams();
        params.put("pn", currentPage);
        params.put("ps", pageSize);

        // Positions 1 and 2 use the same "my" list type and differ only in "rs" ("2" versus "1").
        // Any other position sends no "lt".
        if (position == 0) {
            params.put("lt", Contants.DEMAND_LIST_TYPE_ALL);
        } else if (position == 1) {
            params.put("lt", Contants.DEMAND_LIST_TYPE_MY);
            params.put("rs", "2");
        } else if (position == 2) {
            params.put("lt", Contants.DEMAND_LIST_TYPE_MY);
            params.put("rs", "1");
        }

        // The first page sends -1. Later pages send the createTime of the last held item as a
        // cursor; for example, page 2 after 21 items sends the 21st item's createTime.
        if (currentPage == 1) {
            params.put("last_demand_t", "-1");
        } else {
            if (buyerDemandList != null && buyerDemandList.size() > 0) {
                params.put("last_demand_t", "" + buyerDemandList.get(buyerDemandList.size() - 1).getCreateTime());
            } else {
                params.put("last_demand_t", "-1");
            }
        }

        params.put("client_type", "android");

        params = addFilterParams(params);

        // Captures the page this request is for. If a refresh resets currentPage to 1 while page 3
        // is in flight, 3 > 1 and that late result is dropped in the callbacks.
        final int page = currentPage;
        HttpClientUtil.post(mContext, HttpPorts.LIST_DEMANDS, params, new MyAsyncHttpResponseHandler(mContext, null) {
            @Override
            public void onStart() {
                super.onStart();
                // Each new request reopens load-more. A later page that comes back empty sets the
                // flag again.
                isLoadedAllDataFinish = false;
                // For later pages, isRefreshing is set and setLoadingTv is called. For page 1, the
                // spinner is forced on only during the initial load of an empty list.
                if (currentPage > 1) {
                    isRefreshing = true;
                    setLoadingTv();
                } else {
                    if (((buyerDemandList == null || buyerDemandList.size() == 0) && isFirstLoad == true)) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
            }

            @Override
            public void onSuccess(int responseCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(responseCode, headers, responseBody);
                if (page > currentPage) return; // 刷新已回到第一页，这页的结果作废
                String content = new String(responseBody);

                // The status code and message are read from the response body text; only the
                // success code leads to parsing.
                int statusCode = getStatusCode(content);
                String message = getStatusMessage(content);

                if (statusCode == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                    DataParse<BuyerDemand> parseDemand = new DataParse<BuyerDemand>(BuyerDemand.class);
                    List<BuyerDemand> resultList = parseDemand.getDatas(content, "buyerDemands");
                    // A null page-1 result leaves the current list unchanged. Otherwise the list
                    // is replaced, the empty tip is shown or hidden, the banners are parsed from
                    // the same body, and the adapter is rebuilt so the header and footer match the
                    // new data.
                    if (currentPage == 1) {
                        if(resultList != null) {
                            buyerDemandList.clear();
                            buyerDemandList.addAll(resultList);

                            if(resultList.size() == 0) {
                                setTipContent(getEmptyMessage());
                            } else {
                                setTipContent(null);
                            }

                            buyerDemandList.clear();
                            buyerDemandList.addAll(resultList);

                            DataParse<Banner> brannerParse = new DataParse<Banner>(Banner.class);
                            bannerResultList = brannerParse.getDatas(content, "banners");

                            refreshRecyclerViewList();
                        }
                    } else {
                        // An empty later page marks the end of the data and steps currentPage
                        // back, so the counter matches the pages actually held.
                        if(resultList == null || resultList.size() == 0) {
                            loadedAllDataFinish();
                            isLoadedAllDataFinish = true;
                            currentPage--;
                        } else {
                            // Appending and notifying the existing adapter, instead of rebuilding
                            // it, keeps the current scroll position.
                            buyerDemandList.addAll(resultList);
                            nAdapter.notifyDataSetChanged();
                            loadedFinish();
                        }
                    }
                } else {
                    // On an error status, only a later page rolls back its number; page 1 stays at
                    // 1. The message is shown as an alert.
                    if (currentPage > 1)
                        currentPage--;
                    showAppMsgAlert(message);
                }
            }

            @Override
            public void onFailure(int responseCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(responseCode, headers, responseBody, error);
                if (page > currentPage) return; // 刷新已回到第一页，这页的结果作废
                // A failed later page shows an alert, calls loadedFinish and rolls back the page.
                // A failed first page uses setTipContent, so it shows inline only when the list is
                // empty.
                if (currentPage > 1) {
                    showAppMsgAlert(TipContants.network_or_server_disable);
                    loadedFinish();
                    currentPage--;
                } else {
                    setTipContent(TipContants.network_or_server_disable);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isRefreshing = false;
                isFirstLoad = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Rebuilds the adapter around the same buyerDemandList object, so later appends plus
     * notifyDataSetChanged reach it. The banner header is added only when banners exist. The
     * footer is added only with at least pageSize items; for example, 21 items get a footer and 20
     * do not.
     */
    private void refreshRecyclerViewList() {
        BusinessIntermediary mIntermediary = new BusinessIntermediary(mContext, buyerDemandList, filterListType, new BussinessItemClickListener());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, StaggeredGridColumn);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(StaggeredGridColumn, StaggeredGridLayoutManager.VERTICAL);

        if(StaggeredGridColumn == 3)
            nAdapter = new RecyclerViewHeaderFooterAdapter(gridLayoutManager, mIntermediary);
        else
            nAdapter = new RecyclerViewHeaderFooterAdapter(staggeredGridLayoutManager, mIntermediary);

        if (bannerResultList == null || bannerResultList.size() == 0) {
            recommendLayout.setVisibility(View.GONE);
            autoScrollViewPager.setVisibility(View.GONE);
            circleIndicator.setVisibility(View.GONE);
        } else {
            nAdapter.addHeader(recommendView);
            recommendLayout.setVisibility(View.VISIBLE);
            autoScrollViewPager.setVisibility(View.VISIBLE);
            circleIndicator.setVisibility(View.VISIBLE);

            // The banner adapter loops endlessly, while the indicator is given the real banner
            // count for its dots.
            autoScrollViewPager.setAdapter(new RecommendPagerAdapter(mContext, bannerResultList).setInfiniteLoop(true));
            circleIndicator.setViewPager(autoScrollViewPager, bannerResultList.size());
            autoScrollViewPager.setCurrentItem(0);
        }

        if (buyerDemandList.size() >= pageSize) {
            nAdapter.addFooter(loadViewLayout);
        }

        // The layout manager set here has to be the same instance passed to the adapter above,
        // matching the column count.
        if(StaggeredGridColumn == 3)
            recyclerView.setLayoutManager(gridLayoutManager);     //设置 recyclerView 布局方式为网格布局
        else
            recyclerView.setLayoutManager(staggeredGridLayoutManager);     //设置 recyclerView 布局方式为网格布局

        recyclerView.setAdapter(nAdapter);
    }

    /**
     * Same as refreshRecyclerViewList, except that it always uses a GridLayoutManager with
     * StaggeredGridColumn spans.
     */
    private void refreshRecyclerViewGridList() {
        BusinessIntermediary mIntermediary = new BusinessIntermediary(mContext, buyerDemandList, filterListType, new BussinessItemClickListener());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, StaggeredGridColumn);
        nAdapter = new RecyclerViewHeaderFooterAdapter(gridLayoutManager, mIntermediary);

        if (bannerResultList == null || bannerResultList.size() == 0) {
            recommendLayout.setVisibility(View.GONE);
            autoScrollViewPager.setVisibility(View.GONE);
            circleIndicator.setVisibility(View.GONE);
        } else {
            nAdapter.addHeader(recommendView);
            recommendLayout.setVisibility(View.VISIBLE);
            autoScrollViewPager.setVisibility(View.VISIBLE);
            circleIndicator.setVisibility(View.VISIBLE);

            autoScrollViewPager.setAdapter(new RecommendPagerAdapter(mContext, bannerResultList).setInfiniteLoop(true));
            circleIndicator.setViewPager(autoScrollViewPager, bannerResultList.size());
            autoScrollViewPager.setCurrentItem(0);
        }

        if (buyerDemandList.size() >= pageSize) {
            nAdapter.addFooter(loadViewLayout);
        }

        recyclerView.setLayoutManager(gridLayoutManager);     //设置 recyclerView 布局方式为网格布局

        recyclerView.setAdapter(nAdapter);
    }

    public void loadMore() {
        // Requires a full first page, no end-of-data flag and no in-flight later page. currentPage
        // is incremented before searchData so the request carries the next page number and the
        // last-item cursor.
        if (buyerDemandList.size() >= pageSize && !isLoadedAllDataFinish && !isRefreshing) {
            if (!CheckNetUtil.isNetworkAvailable(mContext)) {
                showAppMsgAlert(TipContants.network_disable);
                loadedFinish();
            } else {
                currentPage++;
                searchData();
            }
        }
    }

    // Maps the selected filter options to request parameters
    private RequestParams addFilterParams(RequestParams params) {
        // One-day sends date type 1 with value 1, three-day sends type 1 with value 3, and
        // one-month sends type 2 with value 1. Any other filterDate adds no date parameters.
        if (filterDate == BusinessFragment_new.dateOneDayStatus) {
            params.put("filterDateType", "1");
            params.put("filterDateValue", "1");
        } else if (filterDate == BusinessFragment_new.dateThreeDayStatus) {
            params.put("filterDateType", "1");
            params.put("filterDateValue", "3");
        } else if (filterDate == BusinessFragment_new.dateOneMonthStatus) {
            params.put("filterDateType", "2");
            params.put("filterDateValue", "1");
        }

        // Only the two listed type states add "stid"; any other value leaves it out.
        if (filterType == BusinessFragment_new.typeMLStatus) {
            params.put("stid", "1");
        } else if (filterType == BusinessFragment_new.typeFLStatus) {
            params.put("stid", "2");
        }

        // Only rewardDoubleStatus adds "filterEnterprise"; other reward values send nothing.
        if(filterReward == BusinessFragment_new.rewardDoubleStatus) {
            params.put("filterEnterprise", "1");
        }

        return params;
    }

    private BroadcastReceiver updateDemandListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                if(Contants.BROADCAST_UPDATE_DEMAND_LIST.equals(intent.getAction())) {
                    // An intent that carries the layout extra changes only the layout. Any other
                    // intent with this action is treated as a filter change and triggers a reload.
                    if(intent.hasExtra(ARG_CHANGE_LIST_TYPE)) {
                        //只需要刷新布局和ui,不需要reload data
                        if(position != 2) {   //第三个fragment 暂时不需要改变布局样式
                            // A missing value falls back to the two-column quilt style.
                            int changeListType = intent.getIntExtra(ARG_CHANGE_LIST_TYPE, BusinessIntermediary.DEMAND_SQUARE_TWO_COLUMN_QUILT);
                            filterListType = changeListType;

                            // With data present, the adapter is rebuilt at once in the new column
                            // count. With an empty list, only the count is stored;
                            // refreshRecyclerViewList applies it once the first page arrives.
                            if(buyerDemandList != null && buyerDemandList.size() != 0) {
                                ArrayList<BuyerDemand> tempList = new ArrayList<>();
                                tempList.addAll(buyerDemandList);
                                buyerDemandList.clear();
                                buyerDemandList.addAll(tempList);

                                if(changeListType == BusinessIntermediary.DEMAND_SQUARE_THREE_COLUMN_MODULE) {
                                    StaggeredGridColumn = 3;
                                    refreshRecyclerViewList();
                                } else {
                                    StaggeredGridColumn = 2;
                                    refreshRecyclerViewList();
                                }
                            } else {
                                if(changeListType == BusinessIntermediary.DEMAND_SQUARE_THREE_COLUMN_MODULE) {
                                    StaggeredGridColumn = 3;
                                } else {
                                    StaggeredGridColumn = 2;
                                }
                            }
                        }
                    } else {
                        // Only the filter extras that are present overwrite the current values.
                        // The tab is marked as loaded so a later visibility hint does not load it
                        // again. The page is reset to 1 before the delayed reload.
                        isFirstLoadFragment = false;

                        if (intent.hasExtra(ARG_FILTER_TYPE)) {
                            filterType = intent.getIntExtra(ARG_FILTER_TYPE, 0);
                        }
                        if (intent.hasExtra(ARG_FILTER_DATE)) {
                            filterDate = intent.getIntExtra(ARG_FILTER_DATE, 0);
                        }
                        if(intent.hasExtra(ARG_FILTER_REWARD)) {
                            filterReward = intent.getIntExtra(ARG_FILTER_REWARD, 0);
                        }

                        currentPage = 1;
                        firstLoadData(1000);
                    }
                } else if (Contants.BROADCAST_REPLY_UPDATE_DEMAND_LIST.equals(intent.getAction())) {
                    // On the reply tab (position 2), a demand not already listed is inserted at
                    // the top. On tabs 0 and 1, an already listed demand is flagged as replied.
                    // Tabs that have not loaded yet are skipped.
                    if(intent.hasExtra(Contants.BROADCAST_REPLY_DEMAND_INTENT_KEY)) {
                        BuyerDemand buyerDemand = (BuyerDemand) intent.getSerializableExtra(Contants.BROADCAST_REPLY_DEMAND_INTENT_KEY);
                        if(buyerDemand != null) {
                            if(position == 2) {   //只需要在第三个 tab 中加入自己的回复
                                int demandPosition = getDemandPosition(buyerDemand);
                                if(demandPosition == -1 && !isFirstLoadFragment) {
                                    // The inserted copy is marked as replied with reply status 0
                                    // before it is shown.
                                    buyerDemand.setReply(true);
                                    buyerDemand.setReplyStatus(0);
                                    buyerDemandList.add(0, buyerDemand);
                                    if(nAdapter != null) {
                                        nAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else if (position == 0 || position == 1) {  //更新列表回复状态
                                int demandPosition = getDemandPosition(buyerDemand);
                                if(demandPosition != -1 && !isFirstLoadFragment) {
                                    buyerDemandList.get(demandPosition).setReply(true);
                                    if(nAdapter != null) {
                                        nAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Linear search by id that returns the index of the first match, or -1 when there is no match
     * or the argument is null. The local position shadows the tab-position field.
     */
    private int getDemandPosition(BuyerDemand buyerDemand) {
        int position = -1;
        if(buyerDemand != null) {
            int bdId = buyerDemand.getId();
            for(int i = 0; i < buyerDemandList.size(); i++) {
                BuyerDemand mBuyerDemand = buyerDemandList.get(i);
                int tempBdid = mBuyerDemand.getId();
                if(tempBdid == bdId) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    private class BussinessItemClickListener implements BusinessIntermediary.MyItemClickListener{
        @Override
        public void onItemClick(View view, int mPostion) {
            // Adapter positions include the banner header when it is shown. For example, a tap at
            // position 3 with the banner visible maps to list index 2. The size check skips taps
            // on the footer row.
            int index = recommendLayout.getVisibility() == View.VISIBLE? (mPostion - 1) : mPostion;
            if(index < buyerDemandList.size()) {
                UmengUtil.demandCount(mContext, position);
                BuyerDemand buyerDemand = buyerDemandList.get(index);
                Intent intent = new Intent(mContext, DemandDetailNew.class);
                // The whole BuyerDemand object is passed under the DEMAND_ID extra key, not just
                // its id.
                intent.putExtra(DemandDetailNew.DEMAND_ID, buyerDemand);
                startActivity(intent);
            }
        }
    }

    private void showAppMsgAlert(String tip) {
        // Alerts are dropped when the text is null or no context is attached. Otherwise they
        // appear inside the crouton_parent_business_new_list container.
        if(tip != null && mContext != null) {
            CroutonShow.alert(mContext, tip, R.id.crouton_parent_business_new_list);
        }
    }

}

/*
 * Shows one tab of a paged buyer-demand list with a banner carousel as its header, loaded from
 * HttpPorts.LIST_DEMANDS in pages of 20. Requests come from a delayed first load, pull-to-refresh
 * and scroll-end or footer-click paging, and all go through searchData. The shared fields
 * currentPage, isRefreshing and isLoadedAllDataFinish keep paging requests from overlapping. A
 * broadcast receiver reloads the list when filters change, or patches the reply state of a single
 * demand in place.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.activity.DemandDetailNew;
import com.velvirex.seller.adapter.DemandListAdapter;
import com.velvirex.seller.adapter.RecommendPagerAdapter;
import com.velvirex.seller.entity.Banner;
import com.velvirex.seller.entity.BuyerDemand;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.CroutonShow;
import com.velvirex.seller.util.DataParse;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.view.autoscrollviewpager.AutoScrollViewPager;
import la.velvirex.baibulibrary.view.autoscrollviewpager.CircleIndicator;

import org.apache.http.Header;

/**
 * The tab kind depends on position: 0 requests all demands, 1 the user's unreplied demands and 2
 * the user's replied ones.
 */
public class BusinessPagerBaseFragment_new_back extends BaseFragment {
    public final static String ARG_POSITION = "position";
    public final static String ARG_FILTER_TYPE = "filter_type";
    public final static String ARG_FILTER_DATE = "filter_date";
    /**
     * Static, so it is shared by every instance. The fragment whose position equals it loads as
     * soon as its view is built, without waiting to become visible.
     */
    public static int FIRST_LOAD_POSITION = 0;
    private int position;
    private int filterType = 0;
    private int filterDate = 0;

    private DemandListAdapter adapter;
    private Activity mContext;
    private ListView pListView;
    private View rootView;

    private RecommendPagerAdapter recommendPagerAdapter;
    private CircleIndicator circleIndicator;
    private AutoScrollViewPager autoScrollViewPager;
    private TextView contentTipTv;
    private View contentTipLayout;
    private RelativeLayout recommendLayout;
    private View recommendView;

    private View loadViewLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backs the adapter directly, so changing it must be followed by notifyDataSetChanged or a new
     * adapter.
     */
    private List<BuyerDemand> buyerDemandList = new ArrayList<>();
    private int pageSize = 20;
    /**
     * One-based page number. It moves forward before a load-more request and back again when that
     * page fails or comes back empty.
     */
    private int currentPage = 1;
    /**
     * True only while a page above 1 is loading. It blocks a second loadMore until onFinish clears
     * it.
     */
    private boolean isRefreshing = false;
    private boolean isFirstLoad = true;
    private boolean isLoadedAllDataFinish = false;
    /**
     * Stays true until this tab has started its first load. That load is started by onCreateView,
     * setUserVisibleHint or a filter broadcast, whichever comes first.
     */
    private boolean isFirstLoadFragment = true;


    public static BusinessPagerBaseFragment_new_back newInstance(int businessType, int position, int filterTypeValue, int filterDateValue) {
        BusinessPagerBaseFragment_new_back fragment = new BusinessPagerBaseFragment_new_back();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_FILTER_TYPE, filterTypeValue);
        args.putInt(ARG_FILTER_DATE, filterDateValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is read without a null check, so the fragment must be built through
        // newInstance.
        position = getArguments().getInt(ARG_POSITION);
        filterType = getArguments().getInt(ARG_FILTER_TYPE);
        filterDate = getArguments().getInt(ARG_FILTER_DATE);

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
        // Only the tab at FIRST_LOAD_POSITION loads here. Other tabs wait for setUserVisibleHint.
        if (position == FIRST_LOAD_POSITION) {
            isFirstLoadFragment = false;
            firstLoadData(1000);
            FIRST_LOAD_POSITION = 0;
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initialize, which runs on every onCreateView.
        mContext.unregisterReceiver(updateDemandListReceiver);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The carousel is only created in onCreateView, so this can run before it exists.
        if (autoScrollViewPager != null) {
            if (!hidden) {
                autoScrollViewPager.startAutoScroll();
            } else {
                autoScrollViewPager.stopAutoScroll();
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // isVisible() is false before the view is attached. A hint that arrives that early does
        // not load, and isFirstLoadFragment stays true.
        if (isVisibleToUser && isVisible() && isFirstLoadFragment) {
            isFirstLoadFragment = false;
            firstLoadData(1000);
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    //------------------------------------------Initialize start------------------------------------------

    private void initialize() {
        if (mContext == null) {
            mContext = getActivity();
        }

        //注册广播更新列表数据
        IntentFilter filter = new IntentFilter();
        filter.addAction(Contants.BROADCAST_UPDATE_DEMAND_LIST);
        filter.addAction(Contants.BROADCAST_REPLY_UPDATE_DEMAND_LIST);
        try {// 视图重建时先注销，只注册一次
            mContext.unregisterReceiver(updateDemandListReceiver);
        } catch (Exception e) {
        }
        // The permission argument limits delivery to senders holding
        // Contants.BROADCAST_PERMISSION. The null scheduler runs onReceive on the main thread.
        mContext.registerReceiver(updateDemandListReceiver, filter, Contants.BROADCAST_PERMISSION, null);

    }

    private void initializeViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(Contants.refreshColorScheme);

        pListView = (ListView) rootView.findViewById(R.id.listView);

        recommendView = LayoutInflater.from(mContext).inflate(R.layout.demand_list_recommend, null);
        initializeRecommendView();
        // The header takes list index 0. Because of this, the item click listener subtracts one
        // from the index.
        pListView.addHeaderView(recommendView);

        //Add footer view
        loadViewLayout = loadMoreItem();

        // The footer is added once here. Page-1 results later remove it or re-add it, depending on
        // whether more pages can exist.
        pListView.addFooterView(loadViewLayout);

        initializeEmptyLayout();

    }

    private void initializeRecommendView() {
        recommendLayout = (RelativeLayout) recommendView.findViewById(R.id.recommend_layout);
        autoScrollViewPager = (AutoScrollViewPager) recommendView.findViewById(R.id.recommend_view_pager);
        circleIndicator = (CircleIndicator) recommendView.findViewById(R.id.recommend_indicator);
        autoScrollViewPager.setInterval(3000);
        autoScrollViewPager.startAutoScroll();

    }

    private void initializeEmptyLayout() {
        contentTipLayout = rootView.findViewById(R.id.content_tip_layout);
        contentTipTv = (TextView) rootView.findViewById(R.id.textViewTipContent);


    }

    private void setTipContent(String tipContent) {
        if (tipContent != null) {
            // A non-null tip shows inline only when the list is empty. Otherwise it shows as a
            // crouton so the existing rows stay visible. A null tip hides the inline layout.
            if (buyerDemandList != null && buyerDemandList.size() == 0) {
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
        // Positions 0 and 1 share one message. Position 2 has its own, and any other value falls
        // through to the last one.
        return position == 0 ? "暂无相关信息，请重新选择筛选条件" :
                position == 1 ? "暂无相关信息，请重新选择筛选条件" :
                        position == 2 ? "暂无我的回复" :
                                "列表啥都没有～";

    }

    private void initializeListeners() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!CheckNetUtil.isNetworkAvailable(mContext)) {
                    showAppMsgAlert(TipContants.network_disable);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // A refresh always restarts at page 1. A load-more response still in flight
                    // for a higher page is then dropped by the page check in onSuccess and
                    // onFailure.
                    currentPage = 1;
                    searchData();
                }
            }
        });

        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {
                // the list has one header view, so shift the index back by one
                int position = itemIndex - 1;
                // Rejects the header (index 0 becomes -1) and the footer. For example, with 20
                // rows the footer has index 21, which becomes 20, equal to the list size.
                if (position >= 0 && position < buyerDemandList.size()) {
                    BuyerDemand buyerDemand = buyerDemandList.get(position);
                    Intent intent = new Intent(mContext, DemandDetailNew.class);
                    intent.putExtra(DemandDetailNew.DEMAND_ID, buyerDemand);
                    startActivity(intent);
                }
            }
        });

        pListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // getCount includes the header and footer. With 20 rows the count is 22,
                        // so loading starts once the last visible index passes 16, which is about
                        // five rows before the end.
                        if (view.getLastVisiblePosition() + 5 > view.getCount() - 1) {

                            // Paging is only tried when the list holds at least one full page. A
                            // shorter first page means the server has no more.
                            if (!isRefreshing && buyerDemandList.size() >= pageSize) {
                                loadMore();
                            }


                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case SCROLL_STATE_FLING:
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
                // The footer is a manual retry. loadMore applies the same guards as scrolling
                // does.
                loadMore();
            }
        });

    }


    //------------------------------------------Initialize end------------------------------------------

    private void firstLoadData(int delayTime) {
        // Without a network no request is made. isFirstLoad is cleared so later empty results do
        // not force the spinner on.
        if (!CheckNetUtil.isNetworkAvailable(mContext)) {
            isFirstLoad = false;
            setTipContent(TipContants.network_disable);
        } else {
            // The spinner appears after 100 ms and the request starts delayTime later, so
            // firstLoadData(1000) fetches about 1.1 s after the call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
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
        // A position outside 0 to 2 sends no "lt" or "rs" parameter, only paging and filters.
        if (position == 0) {
            params.put("lt", Contants.DEMAND_LIST_TYPE_ALL);
        } else if (position == 1) {
            params.put("lt", Contants.DEMAND_LIST_TYPE_MY);
            params.put("rs", "2");//回复状态为未回复的
        } else if (position == 2) {
            params.put("lt", Contants.DEMAND_LIST_TYPE_MY);
            params.put("rs", "1");//回复状态为已回复的
        }

        params = addFilterParams(params);
        // Captures the page this request is for, so the callbacks can tell whether a refresh has
        // since reset currentPage. For example, page 3 is requested, a refresh sets currentPage to
        // 1, and 3 > 1 discards the late reply.
        final int page = currentPage;
        HttpClientUtil.post(mContext, HttpPorts.LIST_DEMANDS, params, new MyAsyncHttpResponseHandler(mContext, null) {
            @Override
            public void onStart() {
                super.onStart();
                isLoadedAllDataFinish = false;
                // Page 1 reloads show the spinner only on the very first load with an empty list.
                // A pull-to-refresh already shows its own spinner.
                if (currentPage > 1) {
                    isRefreshing = true;
                    setLoadingTv();


                } else if ((buyerDemandList == null || buyerDemandList.size() == 0) && isFirstLoad) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                super.onSuccess(i, headers, responseBody);
                if (page > currentPage) return; // 刷新已回到第一页，这页的结果作废

                String jsonString = new String(responseBody);
                int statusCode = getStatusCode(jsonString);
                String message = getStatusMessage(jsonString);

                if (statusCode == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                    List<BuyerDemand> resultList = new DataParse<>(BuyerDemand.class).getDatas(jsonString, "buyerDemands");

                    // A page-1 result replaces the whole list and rebuilds the adapter and
                    // banners. A null parse result leaves the list and views as they were.
                    if (currentPage == 1) {

                        if (resultList != null) {
                            buyerDemandList.clear();
                            buyerDemandList.addAll(resultList);
                            if (resultList.size() == 0) {
                                setTipContent(getEmptyMessage());
                            } else {
                                setTipContent(null);
                            }

                            // Removing before adding keeps a single footer when the list is
                            // reloaded. A page with fewer than 20 items drops the footer so no
                            // further paging is shown.
                            if (resultList.size() < pageSize) {
                                pListView.removeFooterView(loadViewLayout);
                            } else {
                                pListView.removeFooterView(loadViewLayout);
                                pListView.addFooterView(loadViewLayout);
                            }
                            adapter = new DemandListAdapter(mContext, buyerDemandList);
                            pListView.setAdapter(adapter);
                            // Banners are parsed from the same response as the list, under the
                            // "banners" key. An empty or missing array hides the whole header
                            // area.
                            List<Banner> bannerResultList = new DataParse<>(Banner.class).getDatas(jsonString, "banners");
                            if (bannerResultList != null && bannerResultList.size() != 0) {
                                recommendLayout.setVisibility(View.VISIBLE);
                                autoScrollViewPager.setVisibility(View.VISIBLE);
                                circleIndicator.setVisibility(View.VISIBLE);
                                // setCurrentItem(0) restarts the carousel at its first banner each
                                // time page 1 reloads.
                                autoScrollViewPager.setAdapter(new RecommendPagerAdapter(mContext, bannerResultList).setInfiniteLoop(true));
                                circleIndicator.setViewPager(autoScrollViewPager, bannerResultList.size());
                                autoScrollViewPager.setCurrentItem(0);
                            } else {
                                recommendLayout.setVisibility(View.GONE);
                                autoScrollViewPager.setVisibility(View.GONE);
                                circleIndicator.setVisibility(View.GONE);
                            }

                        }
                    } else {
                        // An empty follow-up page means everything is loaded.
                        // isLoadedAllDataFinish then blocks further loadMore calls until the next
                        // request clears it in onStart, and the page number is rolled back so a
                        // later try asks for the same page.
                        if (resultList != null && resultList.size() != 0) {
                            buyerDemandList.addAll(resultList);
                            adapter.notifyDataSetChanged();
                            loadedFinish();
                        } else {
                            loadedAllDataFinish();
                            isLoadedAllDataFinish = true;
                            currentPage--;
                        }
                    }
                } else {
                    // A server-side error on a follow-up page rolls the page back so the same page
                    // is requested again. Page 1 stays at 1.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    showAppMsgAlert(message);
                }


            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                if (page > currentPage) return; // 刷新已回到第一页，这页的结果作废

                // On page 1 the error goes through setTipContent, which shows it inline if the
                // list is empty and as a crouton otherwise.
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
                // Runs after both success and failure, so the spinner and the paging lock are
                // always released.
                isRefreshing = false;
                isFirstLoad = false;
                swipeRefreshLayout.setRefreshing(false);

            }
        });


    }


    //------------------------------------------------Event Methods----------------------------------------------

    public void loadMore() {
        // All three guards must pass: a full first page exists, the end has not been reached, and
        // no page is loading. Otherwise the call does nothing.
        if (buyerDemandList.size() >= pageSize && !isLoadedAllDataFinish && !isRefreshing) {
            if (!CheckNetUtil.isNetworkAvailable(mContext)) {
                showAppMsgAlert(TipContants.network_disable);
                loadedFinish();
            } else {
                // The page is advanced before the request. The success and failure callbacks roll
                // it back when the page does not load.
                currentPage++;
                searchData();
            }
        }
    }


    private RequestParams addFilterParams(RequestParams params) {

        // Each filterDate constant maps to a pair of request values. For example,
        // dateThreeDayStatus sends filterDateType 1 with filterDateValue 3. Any unmatched value
        // adds no date filter.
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
        // A filterType that matches neither constant sends no "stid", so no type filter is
        // applied.
        if (filterType == BusinessFragment_new.typeMLStatus) {
            params.put("stid", "1");
        } else if (filterType == BusinessFragment_new.typeFLStatus) {
            params.put("stid", "2");
        }

        return params;
    }

    /**
     * A linear search by id that returns the first matching index. It returns -1 for a null demand
     * or when no item has that id.
     */
    private int getDemandPosition(BuyerDemand buyerDemand) {
        int position = -1;
        if (buyerDemand != null) {
            int bdId = buyerDemand.getId();
            for (int i = 0; i < buyerDemandList.size(); i++) {
                BuyerDemand mBuyerDemand = buyerDemandList.get(i);
                int tempBdid = mBuyerDemand.getId();
                if (tempBdid == bdId) {
                    position = i;
                    break;
                }
            }
            return position;
        } else {
            return position;
        }
    }

    private void showAppMsgAlert(final String tip) {
        // Does nothing when there is no tip or no activity. Callers can pass null messages from
        // getStatusMessage safely.
        if (tip != null && mContext != null) {
            CroutonShow.alert(mContext, tip, R.id.crouton_parent_business_new_list);
        }
    }

    //------------------------------------------------Receiver Methods----------------------------------------------
    private BroadcastReceiver updateDemandListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A filter change carries only the extras that changed. Missing extras keep their
                // current filter values before the reload from page 1.
                if (Contants.BROADCAST_UPDATE_DEMAND_LIST.equals(intent.getAction())) {
                    // Marks the tab as loaded so that becoming visible later does not start a
                    // second first load.
                    isFirstLoadFragment = false;
                    if (intent.hasExtra(ARG_FILTER_TYPE)) {
                        filterType = intent.getIntExtra(ARG_FILTER_TYPE, 0);
                    }
                    if (intent.hasExtra(ARG_FILTER_DATE)) {
                        filterDate = intent.getIntExtra(ARG_FILTER_DATE, 0);
                    }

                    currentPage = 1;
                    firstLoadData(1000);
                } else if (Contants.BROADCAST_REPLY_UPDATE_DEMAND_LIST.equals(intent.getAction())) {
                    if (intent.hasExtra(Contants.BROADCAST_REPLY_DEMAND_INTENT_KEY)) {
                        BuyerDemand buyerDemand = (BuyerDemand) intent.getSerializableExtra(Contants.BROADCAST_REPLY_DEMAND_INTENT_KEY);
                        if (buyerDemand != null) {
                            //在我的回复列表里增加新回复的需求
                            if (position == 2) {
                                int demandPosition = getDemandPosition(buyerDemand);
                                // A newly replied demand goes to the top of the replied tab only
                                // if it is not already listed. It is skipped while the tab has
                                // never loaded, because its first load will fetch it from the
                                // server.
                                if (demandPosition == -1 && !isFirstLoadFragment) {
                                    buyerDemand.setReply(true);
                                    buyerDemandList.add(0, buyerDemand);
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            //在全部列表和未回复列表里将数据状态由未回复变为已回复
                            else if (position == 0 || position == 1) {
                                int demandPosition = getDemandPosition(buyerDemand);
                                // In the all and unreplied tabs only a demand already in the list
                                // is updated in place. Nothing is inserted or removed.
                                if (demandPosition != -1 && !isFirstLoadFragment) {
                                    buyerDemandList.get(demandPosition).setReply(true);
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };
}

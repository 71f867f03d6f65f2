/*
 * Shows one paged grid of buyer demands, fetched from the LIST_DEMANDS endpoint with a page number
 * and page size, where businessType picks the list type and position picks an extra filter. A
 * pull-down reloads page 1, while a pull-up, an idle scroll near the end or a tap on the load-more
 * view asks for the next page. currentPage, isRefreshing, isFirstLoad and isLoadedAllDataFinish
 * are shared between these UI callbacks and the response handler. currentPage is raised before a
 * request and lowered again when a later page fails or comes back empty. Tapping an item opens
 * DemandDetailNew with that BuyerDemand.
 */
package com.velvirex.seller.fragment;

import com.velvirex.seller.http.HttpPorts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velvirex.seller.R;
import com.velvirex.seller.activity.DemandDetailNew;
import com.velvirex.seller.adapter.DemandGridListAdapter;
import com.velvirex.seller.entity.BuyerDemand;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.CroutonShow;
import com.velvirex.seller.util.DataParse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.util.CheckNetUtil;

import org.apache.http.Header;

public class BusinessPagerBaseFragment2 extends BaseFragment{
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_TYPE = "type";
    /**
     * Both are fixed once in onCreate; searchData turns them into the lt, stid and rs request
     * parameters.
     */
    private int position;
    private int businessType;
    public static final int BUSINESS_SQUARE_TYPE =0;
    public static final int BUSINESS_MY_TYPE=1;

    private View rootView;
    private View loadViewLayout;
    /**
     * The adapter is handed this same list, so page 1 clears and refills it and later pages append
     * to it.
     */
    private List<BuyerDemand> buyerDemandList = new ArrayList<>();
    private PullToRefreshGridView pListView;
    private DemandGridListAdapter adapter;
    /**
     * Sent as "ps", with the 1-based currentPage sent as "pn".
     */
    private int pageSize = 20;
    private int currentPage = 1;
    /**
     * True only while a page above 1 is loading, from onStart to onFinish; loadMore and the
     * idle-scroll check refuse to start another page meanwhile.
     */
    private boolean isRefreshing = false;
    /**
     * True until the first request finishes or the network is found missing; it picks between the
     * full loading overlay and the pull spinner.
     */
    private boolean isFirstLoad = true;
    /**
     * Set when a later page comes back empty and cleared at the start of every request, so
     * loadMore stops asking until some new request starts.
     */
    private boolean isLoadedAllDataFinish = false;
    private View loadingLayout;
    /**
     * Retries the first load with a short 50 ms delay instead of the default 500 ms.
     */
    private View.OnClickListener errorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            firstLoadData(50);
        }
    };

    public static BusinessPagerBaseFragment2 newInstance(int type, int position) {
        BusinessPagerBaseFragment2 fragment = new BusinessPagerBaseFragment2();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_TYPE,type);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
        businessType = getArguments().getInt(ARG_TYPE);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so it is detached from its old parent before
        // being returned again; the list, adapter and scroll state survive and no second load
        // starts.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_business_grid_list,null);
            initialize();
            initializeViews();
            initializeListeners();
            firstLoadData();
        }
        return rootView;
    }
    private void initialize() {

    }

    private void initializeViews() {
        pListView=(PullToRefreshGridView)rootView.findViewById(R.id.gridView);
        // Starts with pull-down only; onLastItemVisible switches to the bottom and onFinish
        // switches back.
        pListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        loadViewLayout = loadMoreItem();
        initializeEmptyLayout();
        loadingLayout=rootView.findViewById(R.id.view_loading_layout);
    }
    private void initializeEmptyLayout(){
    }
    /**
     * For the "my" type, positions 0 to 2 each get their own text; the square type and any other
     * position get the generic message.
     */
    private String getEmptyMessage(){
        if(businessType==BUSINESS_MY_TYPE){
            if(position==0){
                return "暂时还没有跟您标签相匹配的需求～";
            }
            if(position==1){
                return "您还没回复过任何需求～";
            }
            if(position==2){
                return "未回复列表为空～";
            }
        }
        return "列表啥都没有～";
    }
    private void initializeListeners() {
        pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down always restarts from page 1, so the page-1 branch of onSuccess
                // replaces the whole list.
                currentPage = 1;
                searchData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Unlike loadMore, this raises the page without checking isRefreshing or whether
                // the end was reached.
                currentPage++;
                searchData();
            }
        });
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Only indexes that fall inside the loaded list open the detail screen.
                if(index<buyerDemandList.size()) {
                    BuyerDemand buyerDemand = buyerDemandList.get(index);
                    Intent intent = new Intent(getActivity(),
                            DemandDetailNew.class);
                    // The whole BuyerDemand object is passed under the DEMAND_ID key.
                    intent.putExtra(DemandDetailNew.DEMAND_ID, buyerDemand);
                    startActivity(intent);
                }
            }
        });
        pListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Reaching the last item switches to bottom pull and shows its spinner. setRefreshing()
                // calls no refresh listener in this PullToRefresh (2.1.1), so no page is requested here.
                pListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                pListView.setRefreshing();
            }
        });
        pListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Fires when the last visible item is within five items of the end: with
                        // 20 items and item 15 last visible, 15 + 5 = 20 > 19, so the next page is
                        // requested.
                        if (view.getLastVisiblePosition() + 5 > view.getCount() - 1) {
                            // A list shorter than one page means the server had no more, so no
                            // page is turned.
                            if (!isRefreshing && buyerDemandList.size() >= pageSize) {//翻页
                                loadMore();
                            }
                        }
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        loadViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMore();
            }
        });
    }

    /**
     * Default first load waits 500 ms before the request.
     */
    private void firstLoadData(){
        firstLoadData(500);
    }
    private void firstLoadData(int milSeconds){
        // Without a network, isFirstLoad is cleared so a later retry takes the pull-spinner path,
        // and the overlay is hidden.
        if(!CheckNetUtil.isNetworkAvailable(getActivity())){
            isFirstLoad = false;
            showAppMsgAlert(TipContants.network_disable);
            loadingLayout.setVisibility(View.GONE);
            return;
        }
        // The first load shows the overlay and requests with currentPage still at its initial
        // value of 1.
        if(isFirstLoad) {
            loadingLayout.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchData();
                }
            },milSeconds);
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A running refresh is completed first so that setRefreshing starts the
                    // spinner again.
                    if (pListView.isRefreshing()) {
                        pListView.onRefreshComplete();
                    }
                    pListView.setRefreshing();
                    currentPage = 1; // setRefreshing only shows the spinner; the pull's load runs here
                    searchData();
                }
            },milSeconds);
        }

    }
    /**
     * Builds the page request: for example, square type at position 2 with currentPage 1 sends
     * pn=1, ps=20, lt=ALL and stid=2. Position 0 sends no stid or rs.
     */
    private void searchData(){
        RequestParams params=new RequestParams();
        params.put("pn",currentPage);
        params.put("ps",pageSize);
        if(businessType==BUSINESS_SQUARE_TYPE) {
            params.put("lt", Contants.DEMAND_LIST_TYPE_ALL);
            if(position!=0)
                params.put("stid",position);
        }else if(businessType==BUSINESS_MY_TYPE){
            params.put("lt", Contants.DEMAND_LIST_TYPE_MY);
            if(position!=0)
                params.put("rs",position);
        }
        // Captures the page this request asked for, so the callbacks can tell whether currentPage
        // has since been reset to 1.
        final int page = currentPage;
        HttpClientUtil.post(getActivity(), HttpPorts.LIST_DEMANDS, params, new MyAsyncHttpResponseHandler(getActivity(), null) {
            @Override
            public void onStart() {
                super.onStart();
                // Each new request clears the end flag; only an empty later page sets it again.
                isLoadedAllDataFinish = false;
                // Later pages mark isRefreshing and show the loading text; page 1 shows the
                // overlay only on a first load with an empty list.
                if(currentPage>1){
                    isRefreshing = true;
                    setLoadingTv();
                }
                else if((buyerDemandList == null || buyerDemandList.size() == 0) && isFirstLoad ) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                super.onSuccess(i, headers, responseBody);
                if (page > currentPage) return; // a refresh went back to page 1 meanwhile
                String response = new String(responseBody);
                int statusCode = getStatusCode(response);
                if (statusCode == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                    DataParse<BuyerDemand> parse = new DataParse<BuyerDemand>(BuyerDemand.class);
                    List<BuyerDemand> resultList = parse.getDatas(response, "buyerDemands");
                    // Page 1 replaces the list and gets a fresh adapter; a null result leaves the
                    // current list on screen.
                    if (currentPage == 1) {
                        if (resultList != null) {
                            if(resultList.size()==0||resultList.size()>=pageSize) {
                            }
                            buyerDemandList.clear();
                            buyerDemandList.addAll(resultList);
                            adapter = new DemandGridListAdapter(getActivity(), buyerDemandList);
                            pListView.setAdapter(adapter);
                        }
                    } else {
                        // An empty later page means the end was reached; the page number is rolled
                        // back, so after page 3 comes back empty currentPage is 2 again.
                        if (resultList == null || resultList.size() == 0) {
                            showAppMsgAlert(TipContants.data_load_finish);
                            loadedAllDataFinish();
                            isLoadedAllDataFinish = true;
                            currentPage--;
                        } else {
                            // Appends to the list the adapter already holds, then notifies it.
                            buyerDemandList.addAll(resultList);
                            adapter.notifyDataSetChanged();
                            loadedFinish();
                        }
                    }
                } else {
                    // On a server error, a later page's number is rolled back so the same page is
                    // asked for next time.
                    if(currentPage>1){
                        currentPage--;
                    }
                    String statusMessage = getStatusMessage(response);
                    showAppMsgAlert(statusMessage);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                if (page > currentPage) return; // a refresh went back to page 1 meanwhile
                showAppMsgAlert(TipContants.network_or_server_disable);
                // A failed later page is rolled back like an empty one; a failed page 1 shows a
                // second alert instead.
                if(currentPage>1){
                    loadedFinish();
                    currentPage--;
                }else{
                    showAppMsgAlert("网络不给力或者服务端异常！");
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, even when those returned early, so the spinner,
                // the pull mode, isRefreshing and the overlay are always reset here.
                super.onFinish();
                isRefreshing =false;
                pListView.onRefreshComplete();;
                pListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                isFirstLoad = false;
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /****翻页****/
    public void loadMore() {
        // A request is made only after a full first page has loaded, while no page is loading and
        // before the end of the data has been seen.
        if(buyerDemandList.size()>=pageSize && !isLoadedAllDataFinish && !isRefreshing){//push and reload data in page turn
            // The network is checked before currentPage is raised, so no rollback is needed when
            // offline.
            if(!CheckNetUtil.isNetworkAvailable(getActivity())) {
                showAppMsgAlert(TipContants.network_disable);
                loadedFinish();
                return;
            }
            currentPage++;
            searchData();
        }
    }


    /**
     * Null messages are skipped; alerts are shown inside the crouton_parent_business view.
     */
    private void showAppMsgAlert(String msgTip){
        if(msgTip!=null)
        CroutonShow.alert(getActivity(), msgTip, R.id.crouton_parent_business);
    }
}

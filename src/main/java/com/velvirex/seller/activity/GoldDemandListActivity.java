/*
 * Lists buyer demands from the GOLD_LIST_DEMANDS endpoint in a pull-to-refresh list, filtered by
 * the "day" and "invalid" values from the starting intent, and opens a demand's detail screen on
 * tap. Pulling down reloads page 1, while pulling up, reaching the last item or scrolling near the
 * end loads the next page. Every load goes through searchData, whose callbacks replace or append
 * to buyerDemandList, the adapter's backing list. currentPage, isRefreshing, isFirstLoad and
 * isLoadedAllDataFinish are shared by the listeners and the callbacks. initialize must run before
 * initializeViews, since the title and the empty layout use the intent values and the mContext it
 * sets.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.view.EmptyLayout;

import org.apache.http.Header;

public class GoldDemandListActivity extends TWActivity{
    /**
     * Built anew on each page-1 success; appended pages only call notifyDataSetChanged on it.
     */
    private DemandListAdapter adapter;
    private PullToRefreshListView pListView;
    private List<BuyerDemand> buyerDemandList=new ArrayList<BuyerDemand>();
    private View loadViewLayout;
    /**
     * Full-screen loading view, shown only on the first load while no rows are listed; hidden in
     * every onFinish and when the first network check fails.
     */
    private View loadingLayout;

    private int pageSize = 20;
    private int currentPage = 1;
    /**
     * Intent extra keys read by initialize; their string values are sent unchanged as the "day"
     * and "invalid" request parameters.
     */
    public static final String TODAY_OR_TOMORROW_INTENT_KEY="today_or_tomorrow";
    public static final String ALL_OR_INVALID_INTENT_KEY="all_or_invalid";
    /**
     * Stays null when the intent lacks the extra and is then posted as is.
     */
    private String todayOrTomorrow=null;
    private String allOrInvalid=null;
    private boolean isRefreshing = false;
    private Activity mContext;
    /**
     * True until the first request finishes or the first network check fails. It decides whether
     * firstLoadData calls searchData directly behind loadingLayout or triggers the list's own
     * refresh.
     */
    private boolean isFirstLoad = true;
    private boolean isLoadedAllDataFinish=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_demand_list);
        initialize();
        initializeViews();
        initializeListeners();
        firstLoadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initialize(){
        // mContext is this activity; it serves as the context for requests, alerts, the empty
        // layout and the detail Intent.
        if(mContext == null){
            mContext = this;
        }
        Intent intent=getIntent();
        if(intent.hasExtra(TODAY_OR_TOMORROW_INTENT_KEY)){
            todayOrTomorrow=intent.getStringExtra(TODAY_OR_TOMORROW_INTENT_KEY);
        }
        if(intent.hasExtra(ALL_OR_INVALID_INTENT_KEY)){
            allOrInvalid=intent.getStringExtra(ALL_OR_INVALID_INTENT_KEY);
        }
    }

    private void initializeViews(){
        // Only the exact string "-1" selects the first title; any other value, including a missing
        // extra, selects the second.
        if("-1".equals(allOrInvalid)){
            setTitle("无效回复");
        }
        else{
            setTitle("回复需求");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pListView=(PullToRefreshListView)findViewById(R.id.listView);
        // Starts in pull-from-start mode; the last-item listener switches it to pull-from-end once
        // the end of the list is reached.
        pListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        loadViewLayout= loadMoreItem();
        pListView.getRefreshableView().addFooterView(loadViewLayout);
        initializeEmptyLayout();

        loadingLayout=findViewById(R.id.view_loading_layout);
    }

    private void initializeEmptyLayout(){
        // emptyLayout is a field of the TWActivity superclass. It is bound to the inner ListView,
        // and both its error and empty buttons retry through firstLoadData(50).
        emptyLayout=new EmptyLayout(mContext, pListView.getRefreshableView());
        emptyLayout.setErrorButtonClickListener(errorClickListener);
        emptyLayout.setErrorMessage(TipContants.network_disable);
        emptyLayout.setEmptyMessage(getEmptyMessage());
        emptyLayout.setEmptyButtonClickListener(errorClickListener);
    }

    private String getEmptyMessage(){
        return "需求列表为空～";
    }

    private void initializeListeners(){
        pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1.
                currentPage=1;
                searchData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page directly, without loadMore's checks on list size
                // or isRefreshing; the callbacks step currentPage back on failure, an empty page
                // or a non-success code.
                currentPage++;
                searchData();
            }
        });

        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // 列表有下拉刷新头部，位置需减一
                int index=position-1;
                if(index<buyerDemandList.size()){
                    BuyerDemand demand=buyerDemandList.get(index);
                    Intent intent=new Intent(mContext,DemandDetailNew.class);
                    intent.putExtra(DemandDetailNew.DEMAND_ID,demand);
                    startActivity(intent);
                }
            }
        });

        pListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Switching to pull-from-end before setRefreshing makes the library call
                // onPullUpToRefresh, which loads the next page.
                pListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                pListView.setRefreshing();
            }
        });

        pListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() + 5 > view.getCount() - 1) {
                            if (!isRefreshing) {
                                if (buyerDemandList.size()>=pageSize) {
                                    loadMore();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            }
        });

        /**加载更多**/
        loadViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 点击正在加载更多执行加载动作
                loadMore();
            }
        });
    }

    private View.OnClickListener errorClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Retries after 50 ms instead of the 500 ms used when the screen opens.
            firstLoadData(50);
        }
    };

    private void firstLoadData(){
        firstLoadData(500);
    }

    /**
     * Without network it ends the first-load state, shows the alert and the error view. With
     * network, the first load shows loadingLayout and calls searchData after delayTime. Later
     * calls end any refresh in progress and start the list's own refresh, which reaches
     * onPullDownToRefresh or onPullUpToRefresh depending on the current mode.
     */
    private void firstLoadData(int delayTime){
        if (!CheckNetUtil.isNetworkAvailable(mContext)) {
            isFirstLoad = false;
            showAppMsgAlert(TipContants.network_disable);
            emptyLayout.showError();
            loadingLayout.setVisibility(View.GONE);
        }
        else{
            if (isFirstLoad) {
                loadingLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        searchData();
                    }
                }, delayTime);
            }
            else{
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(pListView.isRefreshing()){
                            pListView.onRefreshComplete();
                        }
                        pListView.setRefreshing();
                    }
                }, delayTime);
            }
        }
    }

    private void searchData(){
        RequestParams params=new RequestParams();
        params.put("pn",currentPage);
        params.put("ps",pageSize);
        // Both values are null when the matching extra was absent.
        params.put("day",todayOrTomorrow);
        params.put("invalid",allOrInvalid);

        HttpClientUtil.post(mContext, HttpPorts.GOLD_LIST_DEMANDS,params, new MyAsyncHttpResponseHandler(mContext,null) {
            @Override
            public void onStart() {
                super.onStart();
                isLoadedAllDataFinish=false;
                // Later pages set isRefreshing, which blocks loadMore, and show the footer's
                // loading text. Page 1 shows the full-screen loader only on the first load with
                // nothing listed.
                if(currentPage>1){
                    isRefreshing = true;
                    setLoadingTv();
                }
                else{
                    if(buyerDemandList==null||buyerDemandList.size()==0){
                        if(isFirstLoad){
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                String response = new String(responseBody);
                int code=getStatusCode(response);
                if(code==Contants.REQUEST_STATUS_CODE_SUCCESS){
                    DataParse<BuyerDemand> dataParse=new DataParse<BuyerDemand>(BuyerDemand.class);
                    List<BuyerDemand> resultList=dataParse.getDatas(response,"buyerDemands");
                    if(currentPage==1){
                        if(resultList!=null){
                            // Zero rows shows the empty layout. A short non-empty page removes the
                            // footer; for example, 12 rows is below 20, so no further loading is
                            // offered from the footer.
                            if(resultList.size()==0){
                                emptyLayout.showEmpty();
                            }
                            else{
                                if(resultList.size()<pageSize){
                                    pListView.getRefreshableView().removeFooterView(loadViewLayout);
                                }
                            }
                            buyerDemandList.clear();
                            buyerDemandList.addAll(resultList);
                            adapter=new DemandListAdapter(mContext,buyerDemandList);
                            pListView.setAdapter(adapter);
                        }
                    }
                    else{
                        // A non-empty later page is appended and the footer reset. An empty or
                        // null page shows the finished alert, puts the footer in its all-loaded
                        // state, blocks loadMore until the next onStart, and moves currentPage
                        // back to the last page with rows.
                        if(resultList!=null&&resultList.size()!=0){
                            buyerDemandList.addAll(resultList);
                            adapter.notifyDataSetChanged();
                            loadedFinish();
                        }
                        else{
                            showAppMsgAlert(TipContants.data_load_finish);
                            loadedAllDataFinish();
                            isLoadedAllDataFinish=true;
                            currentPage--;
                        }
                    }
                }
                else{
                    // For a non-success code a later page's number is undone; the server's message
                    // is shown for any page, and showAppMsgAlert ignores a null message.
                    if(currentPage>1){
                        currentPage--;
                    }
                    String message=getStatusMessage(response);
                    showAppMsgAlert(message);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
                super.onFailure(arg0, arg1, arg2, arg3);
                showAppMsgAlert(TipContants.network_or_server_disable);
                // A failed later page is undone and the footer reset. On page 1 the error view is
                // shown, whose buttons retry through firstLoadData(50).
                if(currentPage>1){
                    loadedFinish();
                    currentPage--;
                }
                else{
                    emptyLayout.showError();
                    showAppMsgAlert("网络不给力或者服务端异常！");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either outcome: it clears the in-flight flag, ends the pull
                // refresh, ends the first-load state and hides the full-screen loader.
                isRefreshing = false;
                pListView.onRefreshComplete();
                isFirstLoad=false;
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    public void loadMore(){
        // Needs at least one full page (20 rows), no empty page seen since the last request
        // started and no page request still running.
        if(buyerDemandList.size()>=pageSize&&!isLoadedAllDataFinish&&!isRefreshing){
            // The network is checked before the counter moves, so a refused load leaves
            // currentPage unchanged.
            if (!CheckNetUtil.isNetworkAvailable(mContext)) {
                showAppMsgAlert(TipContants.network_disable);
                loadedFinish();
            }
            else{
                // The flag is set before the request, so a scroll or footer tap arriving before
                // onStart cannot start the same page again.
                isRefreshing = true;
                currentPage++;
                searchData();
            }
        }
    }

    /**
     * Skips a null tip or missing context; otherwise shows the message through CroutonShow inside
     * the view crouton_parent_gold_demand_list.
     */
    private void showAppMsgAlert(String tip){
        if(tip!=null&&mContext!=null){
            CroutonShow.alert(mContext,tip,R.id.crouton_parent_gold_demand_list);
        }
    }
}

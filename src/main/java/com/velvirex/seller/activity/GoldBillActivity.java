/*
 * Shows a paged list of consumption records fetched from the GOLD_CONSUME_LIST endpoint. Pull-down
 * reloads page 1, and scrolling near the end or tapping the footer loads the next page. Every load
 * goes through requestGoldBillData, which posts pn/ps and merges the parsed "sumaryList" rows into
 * goldBillList, the list behind the adapter. currentPage, isRefreshing and isLoadedAllDataFinish
 * are shared by the listeners and the response callbacks. A later page is counted up before its
 * request and counted back down when it fails or comes back empty. onCreate must run
 * initializeViews before initializeListeners and the first load, since both use the views it looks
 * up.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.adapter.GoldSubBillListAdapter;
import com.velvirex.seller.entity.GoldSubBill;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.TWActivity;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.util.CheckNetUtil;

import org.apache.http.Header;

/**
 * 金币消费账单
 */
public class GoldBillActivity extends TWActivity {
    /**
     * 刷新进度条
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created anew on each successful page-1 response; later pages only call notifyDataSetChanged
     * on it. loadMore needs at least 20 rows in goldBillList, which only a page-1 response can
     * supply, so this adapter is set before any append reaches it.
     */
    private GoldSubBillListAdapter mGoldBillStickAdapter;
    private ListView mPtrListView;
    /**正在加载更多**/
    private View loadViewLayout;

    /**
     * True while a page after the first is in flight: set by loadMore and onStart, cleared in
     * onFinish. loadMore and the scroll listener check it so a second later-page request is not
     * started on top of one already running.
     */
    private boolean isRefreshing = false;
    private LinearLayout noContentView;
    private TextView noTransactionTxt;
    private TextView noContentTip;
    /**
     * Set once a later page returns no rows, so loadMore stops asking; onStart clears it on every
     * new request, so a pull-down refresh re-enables loading more.
     */
    private boolean isLoadedAllDataFinish=false;

    private List<GoldSubBill>goldBillList=new ArrayList<GoldSubBill>();
    /**
     * Rows per page, sent as "ps"; currentPage is 1-based and sent as "pn".
     */
    private int pageSize = 20;
    private int currentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_bill);
        initialize();
        initializeViews();
        initializeListeners();
        // Shows the swipe spinner after 100 ms, then requests page 1 after a further 1000 ms, so
        // the spinner is visible before any data arrives.
        firstLoadData(1000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initialize(){

    }

    /**
     * Both Handlers are created on the main thread, so both runnables run there and may touch the
     * views directly.
     */
    private void firstLoadData(final int delayTime){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    public void run()
                    {
                        requestGoldBillData();
                    }
                }, delayTime);
            }
        }, 100);
    }

    /**
     * 初始化views
     */
    @SuppressWarnings("deprecation")
    private void initializeViews(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(Contants.refreshColorScheme);
        mPtrListView = (ListView) findViewById(R.id.listView);
        // loadMoreItem comes from the TWActivity superclass; the returned footer serves both as
        // the load-more status row and as a tap target for loadMore.
        loadViewLayout = loadMoreItem();
        mPtrListView.addFooterView(loadViewLayout);

        initializeEmptyLayout();
    }

    private void initializeEmptyLayout(){
        noContentView =(LinearLayout) findViewById(R.id.noContentTip);
        noTransactionTxt=(TextView) findViewById(R.id.no_transaction_txt);
        noContentTip =(TextView) findViewById(R.id.no_content_txt);
    }

    /**设置提示内容**/
    private void setTipContent(String tipContent){
        // With a message and no rows, the message fills the empty view; with rows already shown,
        // it goes to a toast so the list stays visible. A null message hides the empty view and
        // shows the no-transaction text instead.
        if(tipContent!=null){
            if(goldBillList!=null&&goldBillList.size()==0){
                noContentView.setVisibility(View.VISIBLE);
                noTransactionTxt.setVisibility(View.GONE);
                noContentTip.setText(tipContent);
            }
            else{
                toast(tipContent);
            }
        }
        else{
            noContentView.setVisibility(View.GONE);
            noTransactionTxt.setVisibility(View.VISIBLE);
            noContentTip.setText(tipContent);
        }
    }

    /**
     * 初始化监听器
     */
    private void initializeListeners(){
        /**下拉刷新**/
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down always restarts at page 1, whatever page the list had reached.
                currentPage=1;
                requestGoldBillData();
            }
        });

        mPtrListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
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
            public void onScroll(AbsListView arg0, int arg1, int arg2,
                                 int arg3) {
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

    /**加载更多**/
    public void loadMore(){
        // Loads more only after at least one full page (20 rows), only while no later page has
        // come back empty and no later page is still loading.
        if(goldBillList.size()>=pageSize&&!isLoadedAllDataFinish&&!isRefreshing){
            // Without network currentPage is left unchanged and the footer is returned to its idle
            // state through loadedFinish.
            if (!CheckNetUtil.isNetworkAvailable(this)) {
                toast(getString(R.string.network_disable));
                loadedFinish();
            }
            else{
                isRefreshing = true;
                // The counter is advanced before the request so requestGoldBillData sends the next
                // page number; the callbacks step it back on failure, an empty page or a
                // non-success code.
                currentPage++;
                requestGoldBillData();
            }
        }
    }

    /**请求网络**/
    private void requestGoldBillData(){
        // With network, every request hides the empty view and clears isLoadedAllDataFinish in
        // onStart; only pages after the first also set isRefreshing and switch the footer to its
        // loading text.
        if (CheckNetUtil.isNetworkAvailable(this)) {
            RequestParams params=new RequestParams();
            params.put("pn", currentPage);
            params.put("ps", pageSize);
            // A refresh sent while a later page loads sets currentPage back to 1: the later page's
            // answer then comes too late and is dropped.
            final int requestPage = currentPage;

            HttpClientUtil.post(this, HttpPorts.GOLD_CONSUME_LIST, params,new MyAsyncHttpResponseHandler(this, null) {
                @Override
                public void onStart() {
                    super.onStart();
                    noContentView.setVisibility(View.GONE);
                    isLoadedAllDataFinish=false;
                    if (currentPage>1) {
                        isRefreshing = true;
                        setLoadingTv();
                    }
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    if(requestPage!=currentPage){
                        return;
                    }
                    String response=new String(responseBody);
                    int code=getStatusCode(response);
                    // A non-success code on page 1 changes nothing here beyond onFinish; on a
                    // later page the counter steps back and the footer is reset.
                    if(code==Contants.REQUEST_STATUS_CODE_SUCCESS){
                        DataParse<GoldSubBill> dataParse=new DataParse<GoldSubBill>(GoldSubBill.class);
                        List<GoldSubBill> resultList=dataParse.getDatas(response,"sumaryList");
                        // Page 1 replaces the whole list and builds a new adapter. A page shorter
                        // than 20 rows removes the footer, so no more loading is offered; for
                        // example, 7 rows removes it, and 0 rows also shows the empty view with
                        // noTransactionTxt.
                        if(currentPage==1){
                            if(resultList!=null){
                                if(resultList!=null&&resultList.size()==0){
                                    noContentView.setVisibility(View.VISIBLE);
                                    noTransactionTxt.setVisibility(View.VISIBLE);
                                }
                                if(resultList.size()<pageSize){
                                    mPtrListView.removeFooterView(loadViewLayout);
                                }
                                goldBillList.clear();
                                goldBillList.addAll(resultList);
                                mGoldBillStickAdapter=new GoldSubBillListAdapter(GoldBillActivity.this,goldBillList);
                                mPtrListView.setAdapter(mGoldBillStickAdapter);
                            }
                        }
                        else{
                            // An empty later page marks the end. The footer shows its all-loaded
                            // state, the flag stops further loadMore calls, and currentPage goes
                            // back to the last page that had rows.
                            if(resultList!=null&&resultList.size()==0){
                                loadedAllDataFinish();
                                isLoadedAllDataFinish=true;
                                currentPage--;
                            } else {
                                loadedFinish();
                            }
                            goldBillList.addAll(resultList);
                            mGoldBillStickAdapter.notifyDataSetChanged();
                        }
                    }
                    else if(currentPage>1){
                        currentPage--;
                        loadedFinish();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                      Throwable arg3) {
                    super.onFailure(arg0, arg1, arg2, arg3);
                    if(requestPage!=currentPage){
                        return;
                    }
                    // A failed later page is reported by toast, its page number is undone and the
                    // footer reset. On page 1 the message goes through setTipContent, which uses
                    // the empty view only when no rows are shown.
                    if (currentPage>1) {
                        toast(TipContants.network_or_server_disable);
                        currentPage--;
                        loadedFinish();
                    }
                    else{
                        setTipContent(TipContants.network_or_server_disable);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish runs after either onSuccess or onFailure, so the spinner and the
                    // in-flight flag are cleared whatever the outcome.
                    isRefreshing=false;
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            // Without network no request is made, so the spinner is stopped here. Page 1 reports
            // in the empty view (or a toast if rows exist), and later pages by toast.
            swipeRefreshLayout.setRefreshing(false);
            if (currentPage==1){
                setTipContent(TipContants.network_disable);
            }
            else{
                toast(TipContants.network_disable);
            }
        }
    }
}

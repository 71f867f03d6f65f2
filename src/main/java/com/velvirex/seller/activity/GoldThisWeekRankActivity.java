/*
 * Shows the weekly seller ranking, this week or last week by weekType, as a paged list with the
 * top three sellers in a header and the user's own rank in a panel. onCreate reads the week type,
 * builds the header and footer, wires the listeners, and firstLoadData then calls
 * requestGoldWeekRank. Page one replaces sellerWeekRankList and fills the header through
 * setRankContent; later pages, asked for by loadMore from scrolling or the footer, append to it.
 * currentPage, requestNumber and the two flags are shared by the scroll listener, loadMore and the
 * response callbacks, and a failed later page steps currentPage back.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.adapter.GoldWeekRankListAdapter;
import com.velvirex.seller.entity.GoldWeekRank;
import com.velvirex.seller.entity.GoldWeekRankSeller;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.TWActivity;
import com.loopj.android.http.RequestParams;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.util.CheckNetUtil;

import org.apache.http.Header;

public class GoldThisWeekRankActivity extends TWActivity {

    private android.support.v4.widget.SwipeRefreshLayout swipeRefreshLayout;
    private ListView mPtrListView;
    private GoldWeekRankListAdapter mAdapter;

    /**
     * loadViewLayout is the footer row built by loadMoreItem, which also loads the next page on
     * tap; topView is the header holding the rule, the last-week button and the top three sellers.
     */
    private View loadViewLayout;
    private View topView;

    public TextView weekRankRule;
    public CardView lastWeekRank;

    public LinearLayout topThreeLayout;

    /**
     * Panel with the user's own rank, name and score; setLastWeekContent shows it for this week
     * and hides it for last week.
     */
    public RelativeLayout myRankLayout;
    public TextView myRankNumber;
    public TextView myRankSellerName;
    public TextView myRankReplyNumber;

    public ShimmerTextView topOneName;
    public TextView topOneReplyNum;
    public TextView topTwoName;
    public TextView topTwoReplyNum;
    public TextView topThreeName;
    public TextView topThreeReplyNum;

    /**
     * Animates the first-place name; it is started after each header update and canceled in
     * onDestroy.
     */
    public Shimmer shimmer;

    public static final String WEEK_TYPE_INTENT_KEY = "week_type";
    public static final String THIS_WEEK_RANK_INTENT_KEY = "this_week_rank";

    /**
     * Backing list handed to the adapter: page one clears and refills it, later pages append, and
     * when the first page has at least three sellers the first three are removed because the
     * header shows them.
     */
    private List<GoldWeekRankSeller> sellerWeekRankList = new ArrayList<>();

    /**
     * isRefreshing blocks scroll-triggered loads while a request is in flight;
     * isLoadedAllDataFinish stops loadMore after an empty later page until the next request
     * starts.
     */
    private boolean isRefreshing = false;
    private boolean isLoadedAllDataFinish = false;

    /**
     * Page one is requested as pn 1 with ps 20; a first page with fewer than 20 rows removes the
     * footer, because no later page is expected.
     */
    private int pageSize = 20;
    private int currentPage = 1;
    /**
     * Counter that tags each request so its callbacks can tell whether a newer one has been sent
     * since.
     */
    private int requestNumber = 0;

    /**
     * 排行榜类型
     */
    public int weekType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_week_rank);

        initialize();
        initializeViews();
        initilaizeListeners();
        // Waits 1000 ms before the first request; firstLoadData adds a further 100 ms before
        // showing the spinner.
        firstLoadData(1000);
    }

    /**
     * 第一次进入页面获取信息
     */
    private void firstLoadData(int delayTime) {
        // The spinner appears 100 ms after this call and the request goes out delayTime ms after
        // that, so with onCreate's 1000 the first request starts about 1.1 s after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestGoldWeekRank();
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
            // Calls onBackPressed for the up arrow and then still passes the item on to the
            // superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the first-place animation, which setTopViewContent starts with an endless repeat
        // count.
        if (shimmer != null) {
            shimmer.cancel();
        }
    }

    private void initialize() {
        Intent intent = getIntent();
        // Without the extra, weekType stays 0 and the default title is kept; 0 means this week and
        // -1 last week, and any other value sets no title here.
        if (intent.hasExtra(WEEK_TYPE_INTENT_KEY)) {
            weekType = intent.getIntExtra(WEEK_TYPE_INTENT_KEY, 0);
            if (weekType == 0) {
                setTitle("本周排行");
            } else if (weekType == -1) {
                setTitle("上周排行");
            }
        }
    }

    private void initializeViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        swipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(Contants.refreshColorScheme);

        mPtrListView = (ListView) findViewById(R.id.listView);

        myRankLayout = (RelativeLayout) findViewById(R.id.my_rank);
        myRankNumber = (TextView) findViewById(R.id.my_rank_number_tv);
        myRankSellerName = (TextView) findViewById(R.id.my_rank_seller_tv);
        myRankReplyNumber = (TextView) findViewById(R.id.my_rank_reply_number_tv);

        // Inflated without a parent and added as a list header, so it scrolls with the rows
        // instead of staying fixed.
        topView = LayoutInflater.from(this).inflate(R.layout.activity_gold_week_rank_top, null);
        weekRankRule = (TextView) topView.findViewById(R.id.rank_rule_tv);
        lastWeekRank = (CardView) topView.findViewById(R.id.check_last_week_btn);
        topThreeLayout = (LinearLayout) topView.findViewById(R.id.top_three_layout);

        shimmer = new Shimmer();
        topOneName = (ShimmerTextView) topView.findViewById(R.id.top_one_name);
        topTwoName = (TextView) topView.findViewById(R.id.top_two_name);
        topThreeName = (TextView) topView.findViewById(R.id.top_three_name);

        topOneReplyNum = (TextView) topView.findViewById(R.id.top_one_reply_num);
        topTwoReplyNum = (TextView) topView.findViewById(R.id.top_two_reply_num);
        topThreeReplyNum = (TextView) topView.findViewById(R.id.top_three_reply_num);

        // 添加头部
        mPtrListView.addHeaderView(topView);

        // 添加尾部
        loadViewLayout = loadMoreItem();
        // The footer stays until page one returns fewer than pageSize rows, when
        // requestGoldWeekRank removes it.
        mPtrListView.addFooterView(loadViewLayout);
    }

    /**
     * 设定无论从哪里进来的页面布局
     */
    private void setRankContent(GoldWeekRank mGoldWeekRank) {
        // Called only from requestGoldWeekRank when the list is built, after sellerWeekRankList
        // already holds the new page, since setTopViewContent strips rows from it.
        setTopViewContent(mGoldWeekRank);
        setLastWeekContent();
    }

    /**
     * 初始化事件
     */
    private void initilaizeListeners() {
        lastWeekRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看上周的排行榜
                Intent intent = new Intent(GoldThisWeekRankActivity.this, GoldThisWeekRankActivity.class);
                // Opens another instance of this same activity in last-week mode; this screen
                // stays on the back stack.
                intent.putExtra(WEEK_TYPE_INTENT_KEY, -1);
                startActivity(intent);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新置为第一页
                currentPage = 1;
                // With currentPage at 1 the response replaces the list and header instead of
                // appending.
                requestGoldWeekRank();
            }
        });

        mPtrListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Loads when the last visible position is within five of the end: with 22
                        // positions (header, 20 rows, footer) getCount()-1 is 21, so a last
                        // visible position of 17 gives 22 > 21 and calls loadMore. Checked only
                        // when scrolling stops.
                        if (view.getLastVisiblePosition() + 5 > view.getCount() - 1) {// 表示滚动到底部
                            if (!isRefreshing) {
                                loadMore();
                            }
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Tapping the footer goes straight to loadMore, which checks isLoadedAllDataFinish and the
        // network but not isRefreshing.
        loadViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
    }

    /**
     * 设置头部内容
     */
    private void setTopViewContent(GoldWeekRank mGoldWeekRank) {
        // 设置规则
        weekRankRule.setText(mGoldWeekRank.getTopRule());
        // 设置我的排名
        myRankNumber.setText(mGoldWeekRank.getTopNumber(mGoldWeekRank.getUserTop()) > 100 ? "榜外" : mGoldWeekRank.getUserTop());
        myRankSellerName.setText(mGoldWeekRank.getUserName());
        myRankReplyNumber.setText(mGoldWeekRank.getUserScore() + "回复豆");

        // With fewer than three sellers, all three slots are reset to the placeholder and filled
        // from what exists, and the list adapter is swapped for an empty one; with three or more,
        // the first three go to the header and are removed from the list.
        List<GoldWeekRankSeller> rankSellerList = mGoldWeekRank.getGoldTop();
        // 上周不一定够三个人，可能只有一个，或者两个
        if (rankSellerList == null || rankSellerList.size() < 3) {
            topThreeLayout.setVisibility(View.VISIBLE);

            List<GoldWeekRankSeller> tempList = new ArrayList<>();
            mAdapter = new GoldWeekRankListAdapter(this, tempList);
            mPtrListView.setAdapter(mAdapter);

            topOneName.setText("暂无商户");
            topOneReplyNum.setText("");
            topTwoName.setText("暂无商户");
            topTwoReplyNum.setText("");
            topThreeName.setText("暂无商户");
            topThreeReplyNum.setText("");

            // A null list leaves all three placeholders and also skips starting the shimmer below.
            if (rankSellerList == null) {
                return;
            }

            if (rankSellerList.size() == 1) {
                topOneName.setText(rankSellerList.get(0).getSellerName());
                topOneReplyNum.setText(rankSellerList.get(0).getReplyNum() + "回复豆");
            } else if (rankSellerList.size() == 2) {
                topOneName.setText(rankSellerList.get(0).getSellerName());
                topOneReplyNum.setText(rankSellerList.get(0).getReplyNum() + "回复豆");
                topTwoName.setText(rankSellerList.get(1).getSellerName());
                topTwoReplyNum.setText(rankSellerList.get(1).getReplyNum() + "回复豆");
            } else if (rankSellerList.size() == 3) {
                topOneName.setText(rankSellerList.get(0).getSellerName());
                topOneReplyNum.setText(rankSellerList.get(0).getReplyNum() + "回复豆");
                topTwoName.setText(rankSellerList.get(1).getSellerName());
                topTwoReplyNum.setText(rankSellerList.get(1).getReplyNum() + "回复豆");
                topThreeName.setText(rankSellerList.get(2).getSellerName());
                topThreeReplyNum.setText(rankSellerList.get(2).getReplyNum() + "回复豆");
            }
        } else {
            // The size check above guarantees that indices 0 to 2 exist.
            for (int i = 0; i < 3; i++) {
                GoldWeekRankSeller gwrSeller = rankSellerList.get(i);
                if (i == 0) {
                    topOneName.setText(gwrSeller.getSellerName());
                    topOneReplyNum.setText(gwrSeller.getReplyNum() + "回复豆");
                } else if (i == 1) {
                    topTwoName.setText(gwrSeller.getSellerName());
                    topTwoReplyNum.setText(gwrSeller.getReplyNum() + "回复豆");
                } else if (i == 2) {
                    topThreeName.setText(gwrSeller.getSellerName());
                    topThreeReplyNum.setText(gwrSeller.getReplyNum() + "回复豆");
                }
            }
            // 移除掉前面三条，因为他们显示在上面
            sellerWeekRankList.remove(2);
            // Going from index 2 down to 0 removes exactly the three header sellers, which page
            // one copied into sellerWeekRankList first; removing index 0 first would shift the
            // rest down and drop the wrong rows.
            sellerWeekRankList.remove(1);
            sellerWeekRankList.remove(0);
        }
        // 第一名名字的闪光效果
        try{
            // Repeats without end until onDestroy cancels it; any exception while starting is
            // swallowed, so the header is still shown.
            shimmer.setRepeatCount(-1).setDuration(1200).setStartDelay(500)
                    .setDirection(Shimmer.ANIMATION_DIRECTION_LTR)
                    .setAnimatorListener(null);
            shimmer.start(topOneName);
        }catch(Exception e){}

    }

    /**
     * 用来设置上周排行的内容
     */
    private void setLastWeekContent() {
        // Re-applies the title set in initialize, and for last week also hides the rule, the tip
        // and the own-rank panel.
        if (weekType == -1) {
            setTitle("上周排行");
            // 隐藏掉一些view
            topView.findViewById(R.id.rank_rule_layout).setVisibility(View.GONE);
            topView.findViewById(R.id.week_rank_tip_txt).setVisibility(View.GONE);
            myRankLayout.setVisibility(View.GONE);
        } else if (weekType == 0) {
            setTitle("本周排行");
            myRankLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取排行榜数据
     */
    private void requestGoldWeekRank() {
        // Without a network no request is sent and onFinish never runs, so the spinner is stopped
        // here.
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            toast(TipContants.network_disable);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        RequestParams params = new RequestParams();
        // week is weekType (0 or -1), pn the one-based page and ps the page size.
        params.put("week", weekType);
        params.put("pn", currentPage);
        params.put("ps", pageSize);
        // only the latest request's answer is shown: after a pull to refresh, a later page's answer is stale
        final int request = ++requestNumber;

        HttpClientUtil.post(this, HttpPorts.GOLD_WEEK_RANK, params, new MyAsyncHttpResponseHandler(this, null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // A reply for a superseded request is dropped before parsing.
                if (request != requestNumber) {
                    return;
                }
                String content = new String(responseBody);
                int mStatusCode = getStatusCode(content);
                if (mStatusCode == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                    DataParse<GoldWeekRank> parse = new DataParse<>(GoldWeekRank.class);
                    GoldWeekRank goldWeekRank = parse.getData(content);

                    // 上周排行为空时单独提示
                    if (weekType == -1 && currentPage == 1) {
                        List<GoldWeekRankSeller> gwrsList = goldWeekRank.getGoldTop();
                        if (gwrsList == null || gwrsList.size() == 0) {
                            GoldThisWeekRankActivity.this.toast("暂无上周排行");
                        }
                    }

                    // 获取商户排行榜
                    List<GoldWeekRankSeller> gwrSellerList = goldWeekRank.getGoldTop();
                    // A missing array is treated as an empty page, so the code below can call
                    // size() without a null check.
                    if (gwrSellerList == null) {
                        gwrSellerList = new ArrayList<>();
                    }
                    // 第一页
                    if (currentPage == 1) {
                        if (gwrSellerList == null || gwrSellerList.size() == 0) {
                            GoldThisWeekRankActivity.this.toast("没有排行榜哦");
                        }

                        // 移除掉了尾部
                        if (gwrSellerList.size() < pageSize) {
                            // Fewer than pageSize rows means this is the only page, so the footer
                            // and its tap-to-load are taken out of the list.
                            mPtrListView.removeFooterView(loadViewLayout);
                        }

                        // Page one replaces everything. setRankContent then strips the top three
                        // from this same list.
                        sellerWeekRankList.clear();
                        sellerWeekRankList.addAll(gwrSellerList);
                        mAdapter = new GoldWeekRankListAdapter(GoldThisWeekRankActivity.this, sellerWeekRankList);
                        mPtrListView.setAdapter(mAdapter);
                        setRankContent(goldWeekRank);
                    } else {
                        // An empty later page marks the end: loadedAllDataFinish is called,
                        // further loadMore calls are ignored, and the page counter steps back, so
                        // an empty page 4 leaves currentPage at 3.
                        if (gwrSellerList != null && gwrSellerList.size() == 0) {
                            loadedAllDataFinish();
                            isLoadedAllDataFinish = true;
                            currentPage--;
                        } else {
                            loadedFinish();
                        }
                        sellerWeekRankList.addAll(gwrSellerList);
                        // mAdapter is normally set by page one; if it is still null, the adapter
                        // is built here and the header is filled from this page.
                        if (mAdapter == null) {
                            mAdapter = new GoldWeekRankListAdapter(GoldThisWeekRankActivity.this, sellerWeekRankList);
                            mPtrListView.setAdapter(mAdapter);
                            setRankContent(goldWeekRank);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // 失败要更新一下pageIndex,不然报错会使得页面累加
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    // Shows the server's message for the non-success status.
                    GoldThisWeekRankActivity.this.toast(getStatusMessage(content));
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Clearing the flag here means any new request, including a refresh, lets loadMore
                // run again later.
                isLoadedAllDataFinish = false;
                // Every page sets isRefreshing, so scrolling loads no later page while page one
                // loads. Only later pages show the footer loading text; page one relies on the
                // swipe spinner.
                isRefreshing = true;
                if (currentPage > 1) {
                    setLoadingTv();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // As in the non-success branch, only a later page is stepped back, and its footer
                // is reset through loadedFinish.
                if (currentPage > 1) {
                    currentPage--;
                    loadedFinish();
                }
                GoldThisWeekRankActivity.this.toast(TipContants.network_or_server_disable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, releasing the scroll guard and stopping the
                // spinner, unless a newer request is still loading.
                if (request == requestNumber) {
                    isRefreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // Does nothing once an empty later page has been seen; otherwise the network is checked
        // before currentPage is advanced, so an offline attempt leaves the page number unchanged.
        if (!isLoadedAllDataFinish) {
            if (!CheckNetUtil.isNetworkAvailable(this)) {
                toast(getString(R.string.network_disable));
                loadedFinish();
            } else {
                currentPage++;
                requestGoldWeekRank();
            }
        }
    }
}

/*
 * Shows the shop's galleries as a paged list and returns the gallery the user taps to the caller
 * as the activity result. onCreate registers a broadcast receiver, builds the views and listeners,
 * then firstLoadData schedules searchData. searchData posts the page number and page size. Its
 * response handler replaces galleryList on page 1 and appends to it on later pages. Pull-down
 * refresh, scrolling near the bottom and tapping the footer all start requests; currentPage,
 * isRefreshing and isLoadedAllDataFinish keep these from overlapping or overrunning the last page.
 * The receiver inserts newly created galleries at the top without a reload.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.adapter.GoodShopAlbumListAdapter;
import com.velvirex.seller.entity.ProductGallery;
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

/**
 * 相册列表（可以用于选择相册）
 */
public class GalleryListActivity extends TWActivity {

    private SwipeRefreshLayout swipeRefreshLayout; //向下拉 更新
    private ListView pListView;
    /**
     * Backing list handed to the adapter; it is changed in place, so notifyDataSetChanged is
     * enough after appends, except where a new adapter is built.
     */
    private List<ProductGallery> galleryList = new ArrayList<ProductGallery>();
    private View loadViewLayout; //加载更多
    private GoodShopAlbumListAdapter adapter;
    /**
     * Page number sent as "pn", starting at 1; loadMore raises it before the request, and an empty
     * page or a failure on a later page lowers it again.
     */
    private int currentPage = 1;
    /**
     * Sent as "ps"; loadMore also needs at least this many items loaded before it asks for another
     * page.
     */
    private int pageSize = 20;
    /**
     * Blocks a second load-more while one is running; set by loadMore and onStart, cleared only in
     * onFinish.
     */
    private boolean isRefreshing = false;
    /**
     * Set when a later page comes back empty, which stops loadMore; cleared at the start of every
     * request, so a refresh re-enables paging.
     */
    private boolean isLoadedAllDataFinish = false; //是否已请求所有的相册信息
    private View contentTipLayout;
    private TextView contentTipTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_list);
        initialize();
        initializeViews();
        initializeListeners();
        // A delay of 1000 ms here makes the first search run about 1.1 s after creation, counting
        // the 100 ms outer post.
        firstLoadData(1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added with no id, so onOptionsItemSelected recognises it by this title; both
        // strings must stay equal.
        menu.add("新建相册").setTitle("新建相册")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        CharSequence itemTitle = item.getTitle();
        boolean status = false;
        if( "新建相册".equals(itemTitle) ) {
            Intent intent = new Intent(this, GalleryAddActivity.class);
            startActivity(intent);
            status = true;
        } else {
            // The home arrow triggers onBackPressed and the item is still passed on to super.
            if (id == android.R.id.home) {
                onBackPressed();
            }
            status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initialize.
        unregisterReceiver( updateReceiver );
    }


    private void initialize(){
        //注册广播
        IntentFilter updateIntentFilter = new IntentFilter(Contants.BROADCAST_UPDATE_GALLERY_RELATED);
        // The permission argument limits delivery to senders holding that permission; the null
        // handler runs onReceive on the main thread.
        registerReceiver(updateReceiver, updateIntentFilter, Contants.BROADCAST_PERMISSION, null);
    }

    private void initializeViews(){
        //设置标题栏默认返回键
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(Contants.refreshColorScheme);
        //listView
        pListView = (ListView) findViewById(R.id.listView);
        //加载更多的控件
        loadViewLayout = loadMoreItem();
        // The footer goes in before any adapter is set, which happens only later in searchData or
        // the receiver.
        pListView.addFooterView(loadViewLayout);
        //初始化无内容时的视图提示
        initializeEmptyLayout();
    }

    private void initializeEmptyLayout(){
        //设置空布局
        contentTipLayout = findViewById(R.id.content_tip_layout);
        contentTipTv = (TextView)findViewById(R.id.textViewTipContent);
    }

    /**
     * 设置内容提示
     * @param tipStr
     */
    private void setTipContent( String tipStr ){
        // A non-null tip fills the screen only when there is nothing to show; with items already
        // listed it becomes a short alert instead, and null hides the tip.
        if( tipStr != null ) {
            if( galleryList != null && galleryList.size() == 0 ) {
                contentTipLayout.setVisibility(View.VISIBLE);
                contentTipTv.setText(tipStr);
            } else {
                showAppMsgAlert(tipStr);
            }
        } else {
            contentTipLayout.setVisibility(View.GONE);
            contentTipTv.setText(tipStr);
        }
    }

    private void initializeListeners(){
        //刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the response replace the list instead of appending to
                // it.
                currentPage = 1;
                searchData();
            }
        });
        //当滑动到list底部时 执行
        pListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE: // 当屏幕停止滚动时
                        // getCount includes the footer; with 20 items the count is 21, so a last
                        // visible position of 16 triggers (16+5 > 20) but 15 does not.
                        if (view.getLastVisiblePosition() + 5 > view.getCount() - 1) {
                            if (!isRefreshing) {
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
            public void onClick(View v) {
                // No isRefreshing check here because loadMore applies the same guards itself.
                loadMore();
            }
        });
    }

    /**
     * 第一次进入activity加载数据
     */
    private void firstLoadData(final int delayTime){
        // Without a network no request is scheduled; the user has to pull down to retry.
        if( !CheckNetUtil.isNetworkAvailable(this) ){
            showAppMsgAlert(getString(R.string.network_disable));
            setTipContent(TipContants.network_disable);
        } else {
            // The 100 ms post shows the spinner after layout, then the search waits delayTime
            // more.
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

    /**
     * 远程请求服务器数据
     */
    private void searchData(){
        if( !CheckNetUtil.isNetworkAvailable(this) ){
            showAppMsgAlert(getString(R.string.network_disable));
            setTipContent(TipContants.network_disable);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            RequestParams params = new RequestParams();
            params.put("pn", currentPage);
            params.put("ps", pageSize);
            // 加载更多时下拉刷新会把currentPage改回1，之后才到的加载更多结果丢弃
            final int requestPage = currentPage;
            HttpClientUtil.post(this, HttpPorts.LIST_SHOP_GALLERY, params, new MyAsyncHttpResponseHandler(this, null) {
                @Override
                public void onStart() {
                    super.onStart();
                    // Cleared per request so that a page-1 refresh allows paging again after the
                    // last page was reached.
                    isLoadedAllDataFinish = false;
                    // Only later pages switch the footer to its loading state; page 1 uses the
                    // swipe spinner.
                    if (currentPage > 1) {//加载更多
                        isRefreshing = true;
                        setLoadingTv();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    // A response for a page other than the current one is dropped; onFinish still
                    // runs and clears the flags.
                    if (requestPage != currentPage) {
                        return;
                    }
                    // Decoded with the platform default charset.
                    String resultString = new String(responseBody);
                    int code = getStatusCode(resultString);
                    if (code == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                        DataParse<ProductGallery> dataParse = new DataParse<ProductGallery>(ProductGallery.class);
                        List<ProductGallery> resultList = dataParse.getDatas(resultString, "shopGallerys");
                        // Page 1 replaces the whole list and installs a fresh adapter with the
                        // item listener.
                        if (currentPage == 1) {
                            if (resultList != null && resultList.size() != 0) {
                                //清除空布局提示
                                setTipContent(null);
                                //如果返回的数据少于页面尺寸 视为已经加载完毕
                                if( resultList.size() < pageSize || resultList.size() == 0){
                                    pListView.removeFooterView(loadViewLayout);
                                }
                                galleryList.clear();
                                galleryList.addAll(resultList);
                                adapter = new GoodShopAlbumListAdapter(GalleryListActivity.this, galleryList,new MyGalleryListItemListener());
                                pListView.setAdapter(adapter);
                            } else {
                                // An empty first page empties the list, so the tip below shows
                                // full screen.
                                galleryList.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                setTipContent("您还没有创建相册哦");
                            }
                        } else {
                            // Later pages are appended to the same list the adapter already holds.
                            if (resultList != null && resultList.size() != 0) {
                                galleryList.addAll(resultList);
                                adapter.notifyDataSetChanged();
                                loadedFinish();
                            } else {
                                // An empty later page marks the end and steps back, e.g. page 3
                                // empty leaves currentPage at 2 so a later request repeats no
                                // page.
                                loadedAllDataFinish();
                                isLoadedAllDataFinish = true;
                                currentPage--;
                            }
                        }
                    } else {
                        // A non-success status on a later page rolls back the page so the next
                        // load-more asks for it again.
                        if (currentPage > 1) {
                            currentPage--;//服务器获取失败，返回原来页码
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    if (requestPage != currentPage) {
                        return;
                    }
                    showAppMsgAlert(getString(R.string.network_or_server_disable));
                    // A later page failing resets the footer and rolls back; a page-1 failure
                    // shows the tip, full screen only if the list is empty.
                    if (currentPage > 1) {
                        loadedFinish();
                        currentPage--;
                    } else {
                        setTipContent(TipContants.network_or_server_disable);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after success, failure and dropped responses alike, so the spinner and
                    // the load-more lock are always released.
                    isRefreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    public void loadMore(){
        // For example, with 12 galleries loaded (fewer than 20) nothing happens, since a short
        // first page is already the last one.
        if( galleryList.size() >= pageSize && !isLoadedAllDataFinish && !isRefreshing ){
            if( !CheckNetUtil.isNetworkAvailable(this) ){
                showAppMsgAlert(getString(R.string.network_disable));
                loadedFinish();
            } else {
                // Set before searchData so that a second idle scroll event cannot raise
                // currentPage twice before onStart runs.
                isRefreshing = true;
                currentPage++;
                searchData();
            }
        }
    }

    /** 显示一条消息提示 */
    private void showAppMsgAlert(String msg){
        CroutonShow.alert(this, msg, R.id.crouton_parent_good_shop);
    }

    /**
     * 监听item的点击事件
     * 点击某一个，会把选中的相册作为结果返回
     */
    public class MyGalleryListItemListener implements GoodShopAlbumListAdapter.GalleryItemListener {

        @Override
        public void onItemClick(View view, int position) {
            // Guards against positions outside the list, such as an index past the last gallery.
            if( position < galleryList.size() ){
                ProductGallery gallery = galleryList.get(position);
                Intent intent = new Intent();
                // The gallery goes back under the caller's key and result code; onBackPressed then
                // finishes the activity with that result.
                intent.putExtra(AddMyProductActivity.SELECT_GALLERY_KEY, gallery);
                setResult(AddMyProductActivity.SELECT_GALLERY_ITEM_RESULT_CODE, intent);
                onBackPressed();
            }
        }
    }

    /**
     * Receives galleries created elsewhere and puts them at the top of the list without a reload.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if( null != intent ){
                String action = intent.getAction();
                if( Contants.BROADCAST_UPDATE_GALLERY_RELATED.equals(action) ){
                    // Only broadcasts that carry the added gallery are handled; any other extra is
                    // ignored.
                    if( intent.hasExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_ADD_INTENT_KEY) ){
                        ProductGallery gallery = (ProductGallery) intent.getSerializableExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_ADD_INTENT_KEY);
                        if( galleryList != null ) {
                            galleryList.add(0, gallery);
                            // The adapter is still null if page 1 never returned items, for
                            // example an empty first page, so one is created here.
                            if( adapter == null ) {
                                adapter = new GoodShopAlbumListAdapter(GalleryListActivity.this, galleryList, new MyGalleryListItemListener());
                                pListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            galleryList = new ArrayList<ProductGallery>();
                            galleryList.add(gallery);
                            adapter = new GoodShopAlbumListAdapter(GalleryListActivity.this, galleryList, new MyGalleryListItemListener());
                            pListView.setAdapter(adapter);
                        }
                        // The list now holds at least one gallery, so the empty tip is hidden.
                        setTipContent(null);
                    }
                }
            }
        }
    };
}

/*
 * Shows the shop's photo albums as a paged, pull-to-refresh list, with a header holding add-album
 * and add-product buttons. searchData fetches pageSize albums for currentPage from the server. A
 * page-1 result replaces the list, and a later page is appended to it. loadMore is triggered by
 * scrolling near the bottom or by tapping the footer; it advances currentPage, and the callbacks
 * roll the page back when that page comes back empty or fails. isRefreshing is set from a
 * request's start to its finish and keeps scrolls from stacking requests, while a broadcast
 * receiver edits, removes or prepends albums changed on other screens without reloading.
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
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.activity.AddMyProductActivity;
import com.velvirex.seller.activity.GalleryAddActivity;
import com.velvirex.seller.activity.GalleryDetailActivity;
import com.velvirex.seller.adapter.GoodShopAlbumListAdapter;
import com.velvirex.seller.entity.ProductGallery;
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

import org.apache.http.Header;

/**
 * 旺铺相册列表页面
 */
public class GoodShopAlbumsFragment extends BaseFragment {
    private Activity mContext;

    private ListView pListView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private GoodShopAlbumListAdapter adapter;
    private View contentTipLayout;//内容为空布局

    private TextView contentTipTv;//内容提示

    private View loadViewLayout;

    private View rootView;

    /**
     * Backing list shared with the adapter; the callbacks and the receiver change it in place and
     * notify the adapter, except when a page-1 result or a first add builds a new adapter around
     * it.
     */
    private List<ProductGallery> galleryList = new ArrayList<ProductGallery>();

    /**
     * One-based page number sent as "pn"; loadMore raises it before a request, and an empty or
     * failed later page lowers it again, so it points back at the last page appended.
     */
    private int currentPage = 1;
    private int pageSize = 20;

    /**
     * True from a request's onStart to its onFinish; loadMore and the scroll trigger do nothing
     * while it is set.
     */
    private boolean isRefreshing = false;

    /**
     * Set when a later page returns no items and cleared when a page-1 request starts, so a
     * refresh re-enables load-more.
     */
    private boolean isLoadedAllDataFinish = false; //数据全部加载完毕

    public static GoodShopAlbumsFragment newInstance() {
        GoodShopAlbumsFragment f = new GoodShopAlbumsFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated and detached from its old parent,
        // because a view can have only one parent; the setup below, including receiver
        // registration, therefore runs only for the first inflation.
        if (null != rootView) {
            if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_shop_album_list, null);

        initialize();
        initializeViews();
        initializeListeners();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        firstLoadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initialize, which runs once per fragment instance because
        // onCreateView reuses rootView.
        mContext.unregisterReceiver(updateBroadcastReceiver);
    }

    private void initialize() {
        if (mContext == null) {
            mContext = getActivity();
        }

        IntentFilter updateIntentFilter = new IntentFilter(Contants.BROADCAST_UPDATE_GALLERY_RELATED);
        // Only senders holding Contants.BROADCAST_PERMISSION can deliver to this receiver.
        mContext.registerReceiver(updateBroadcastReceiver, updateIntentFilter, Contants.BROADCAST_PERMISSION, null);
    }

    private void initializeViews() {

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(Contants.refreshColorScheme);

        pListView = (ListView) rootView.findViewById(R.id.listView);

        View topView = LayoutInflater.from(mContext).inflate(R.layout.shop_product_list_top, null);

        initializeListViewTop(topView);

        // The header takes list position 0, so getCount and positions from getLastVisiblePosition
        // include it.
        pListView.addHeaderView(topView);

        //加载更多
        loadViewLayout = loadMoreItem();

        adapter = new GoodShopAlbumListAdapter(mContext, galleryList, new MyGalleryItemListener());

        pListView.setAdapter(adapter);

        initializeEmptyLayout();
    }

    private void initializeListViewTop(View topView) {

        CardView addAlbumBtn = (CardView) topView.findViewById(R.id.add_albums_btn);

        CardView addProductBtn = (CardView) topView.findViewById(R.id.add_products_btn);

        addAlbumBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GalleryAddActivity.class);
                startActivity(intent);
            }
        });

        addProductBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddMyProductActivity.class);
                startActivity(intent);
            }
        });

        pListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Fires once scrolling stops within five rows of the end. With getCount 22
                        // (header, 20 albums, footer), a last visible position of 17 gives 22 > 21
                        // and loads more, while 16 gives 21 > 21 and does not; loadMore then
                        // applies its own checks.
                        if (view.getLastVisiblePosition() + 5 > view.getCount() - 1 && !isRefreshing) {
                            loadMore();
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
     * 内容为空时显示
     */
    private void initializeEmptyLayout() {
        contentTipLayout = rootView.findViewById(R.id.content_tip_layout);

        contentTipTv = (TextView) rootView.findViewById(R.id.textViewTipContent);
    }

    /**
     * A null tip hides the in-page empty message; a non-null tip fills that layout while no albums
     * are listed, and otherwise appears as a transient alert over the existing list.
     */
    private void setTipContent(String tipContent) {
        if (null != tipContent) {
            if (null != galleryList && galleryList.size() == 0) {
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

    private void initializeListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Without a network the spinner stops at once and no request is made; otherwise
                // the list restarts from page 1, and any later page still in flight is dropped by
                // the page check in the callbacks.
                if (!CheckNetUtil.isNetworkAvailable(mContext)) {
                    swipeRefreshLayout.setRefreshing(false);
                    setTipContent(TipContants.network_disable);
                } else {
                    currentPage = 1;
                    searchData();
                }
            }
        });
    }

    /**
     * 第一次加载数据
     */
    private void firstLoadData() {
        setTipContent(null);
        firstLoadData(500);
    }

    /**
     * After 100 ms the refresh spinner is shown, and delayTime ms later (500 from firstLoadData)
     * the page-1 request starts; onFinish clears the spinner.
     */
    private void firstLoadData(final int delayTime) {
        if (!CheckNetUtil.isNetworkAvailable(mContext)) {
            swipeRefreshLayout.setRefreshing(false);
            setTipContent(TipContants.network_disable);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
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

        // Captures the page this request is for, because currentPage can change before the
        // response arrives.
        final int page = currentPage;
        HttpClientUtil.post(mContext, HttpPorts.LIST_SHOP_GALLERY, params, new MyAsyncHttpResponseHandler(mContext, null) {

            @Override
            public void onStart() {
                super.onStart();
                isRefreshing = true;
                // A page-1 request resets the end-of-data flag and hides any empty tip before the
                // results arrive.
                if (currentPage == 1) {
                    isLoadedAllDataFinish = false;
                    setLoadingTv();
                    setTipContent(null);
                }
            }

            @Override
            public void onSuccess(int httpStatus, Header[] headers, byte[] responseBody) {
                super.onSuccess(httpStatus, headers, responseBody);
                // Example: page 3 is in flight, a pull-to-refresh sets currentPage to 1, and the
                // page-3 response then arrives; 3 > 1, so the list and page counter are left
                // untouched.
                if (page > currentPage) return; // 刷新已回到第一页，这页的结果作废

                String content = new String(responseBody);
                int statusCode = this.getStatusCode(content);
                if (statusCode == Contants.REQUEST_STATUS_CODE_SUCCESS) {

                    List<ProductGallery> resultList = new DataParse<ProductGallery>(ProductGallery.class).getDatas(content, "shopGallerys");
                    if (currentPage == 1) {
                        if (resultList != null) {
                            // The footer is added only when the first page is full, since a
                            // shorter page means there is nothing more to load; removing it first
                            // keeps repeated refreshes from adding it twice.
                            if (resultList.size() >= pageSize && resultList.size() != 0) {
                                pListView.removeFooterView(loadViewLayout);
                                pListView.addFooterView(loadViewLayout);
                                loadViewLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadMore();
                                    }
                                });
                            }

                            // Page 1 replaces the whole list and sets a fresh adapter on it.
                            galleryList.clear();
                            galleryList.addAll(resultList);
                            adapter = new GoodShopAlbumListAdapter(mContext, galleryList, new MyGalleryItemListener());
                            pListView.setAdapter(adapter);
                        }
                    } else {
                        // An empty later page marks the end of data and undoes the increment made
                        // by loadMore.
                        if (resultList == null || resultList.size() == 0) {
                            loadedAllDataFinish();
                            isLoadedAllDataFinish = true;
                            currentPage--;
                            return;
                        }
                        galleryList.addAll(resultList);
                        adapter.notifyDataSetChanged();
                        loadedFinish();
                    }
                } else {
                    // A non-success status code rolls back a load-more increment, while page 1
                    // stays at 1.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    toast(this.getStatusMessage(content));
                }
            }

            @Override
            public void onFailure(int httpStatus, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(httpStatus, headers, responseBody, error);
                if (page > currentPage) return; // 刷新已回到第一页，这页的结果作废
                // A failed later page reports through an alert and rolls the page back, so the
                // next load-more asks for it again. A failed first page goes through
                // setTipContent, which shows the in-page tip when the list is empty and an alert
                // otherwise.
                if (currentPage > 1) {
                    showAppMsgAlert(getString(R.string.network_or_server_disable));
                    loadedFinish();
                    currentPage--;
                } else {
                    setTipContent(TipContants.network_or_server_disable);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, including discarded stale responses, so the
                // busy flag and spinner are cleared.
                isRefreshing = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * 更新动作广播接收者
     */
    BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String intentAction = intent.getAction();
                if (Contants.BROADCAST_UPDATE_GALLERY_RELATED.equals(intentAction)) {
                    if (intent.hasExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_MODIFY_INTENT_KEY)) {
                        // An edited album replaces the entry with the same id: it is inserted at
                        // that index, which pushes the old copy to index + 1, and that copy is
                        // removed; unknown ids are ignored.
                        ProductGallery productGallery = (ProductGallery) intent.getSerializableExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_MODIFY_INTENT_KEY);
                        String galleryId = productGallery.getId();
                        int galleryPosition = getGalleryPosition(galleryId);
                        if (-1 != galleryPosition) {
                            galleryList.add(galleryPosition, productGallery);
                            galleryList.remove(galleryPosition + 1);

                            adapter.notifyDataSetChanged();
                        }
                    } else if (intent.hasExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_DELETE_INTENT_KEY)) {
                        // A deletion carries only the album id, and an id not in the list is
                        // ignored.
                        String galleryId = intent.getStringExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_DELETE_INTENT_KEY);
                        int galleryPosition = getGalleryPosition(galleryId);
                        if (-1 != galleryPosition) {
                            galleryList.remove(galleryPosition);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (intent.hasExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_ADD_INTENT_KEY)) {
                        ProductGallery productGallery = (ProductGallery) intent.getSerializableExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_ADD_INTENT_KEY);

                        // A newly added album goes to the top; the list and adapter are built
                        // first if either is missing, and the empty tip is then hidden.
                        if (null == galleryList || null == adapter) {
                            galleryList = new ArrayList<ProductGallery>();
                            galleryList.add(productGallery);
                            adapter = new GoodShopAlbumListAdapter(mContext, galleryList, new MyGalleryItemListener());

                            pListView.setAdapter(adapter);

                        } else {
                            galleryList.add(0, productGallery);
                            adapter.notifyDataSetChanged();
                        }

                        setTipContent(null);
                    }
                }
            }
        }
    };

    /**
     * Linear search that returns the index of the first album whose id equals galleryId, or -1
     * when none matches or the list is null.
     */
    private int getGalleryPosition(String galleryId) {
        if (galleryList != null) {
            for (int i = 0; i < galleryList.size(); i++) {
                ProductGallery tempPG = galleryList.get(i);
                if (tempPG.getId().equals(galleryId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void loadMore() {

        // Needs at least one full page listed, no end-of-data mark and no request in progress;
        // with 12 albums and pageSize 20 it does nothing.
        if (galleryList.size() >= pageSize && !isLoadedAllDataFinish && !isRefreshing) {
            if (!CheckNetUtil.isNetworkAvailable(mContext)) {
                showAppMsgAlert(getString(R.string.network_disable));
                loadedFinish();
            } else {
                // The page is advanced before the request so that searchData sends the next page
                // number.
                currentPage++;
                searchData();
            }
        }
    }

    private void showAppMsgAlert(String tip) {
        // The alert is shown inside the view with id crouton_parent_good_shop.
        CroutonShow.alert(mContext, tip, R.id.crouton_parent_good_shop);
    }

    public class MyGalleryItemListener implements GoodShopAlbumListAdapter.GalleryItemListener {

        @Override
        public void onItemClick(View view, int postion) {
            // Ignores positions outside the album list, then opens the detail screen with the
            // chosen album passed as an extra.
            if (postion >= galleryList.size() || postion == AbsListView.INVALID_POSITION) {
                return;
            }
            ProductGallery productGallery = galleryList.get(postion);

            Intent intent = new Intent(mContext, GalleryDetailActivity.class);
            intent.putExtra(GalleryDetailActivity.GALLERY_DETAIL_INTENT_KEY, productGallery);

            startActivity(intent);
        }
    }
}

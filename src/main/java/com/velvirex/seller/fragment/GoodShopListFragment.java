/*
 * Shows the seller's products in a pull-to-refresh list, loaded from HttpPorts.LIST_PRODUCTS in
 * pages of pageSize items. onActivityCreated starts the first load. A pull-down resets currentPage
 * to 1. Scrolling near the end or tapping the footer goes through loadMore, which moves to the
 * next page. searchData posts pn and ps, and its handler either replaces myProductList (page 1) or
 * appends to it. On a failed or empty later page it steps currentPage back. The flags
 * isRefreshing, isFirstLoad and isLoadedAllDataFinish are shared between the request callbacks and
 * the scroll, footer and retry triggers, and they gate which loads may start.
 */
package com.velvirex.seller.fragment;

import com.velvirex.seller.http.HttpPorts;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.velvirex.seller.activity.AddMyProductActivity;
import com.velvirex.seller.activity.MyProductDetail;
import com.velvirex.seller.adapter.GoodShopProductListAdapter;
import com.velvirex.seller.entity.MyProduct;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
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

public class GoodShopListFragment extends BaseFragment
{

    private PullToRefreshListView pListView;
    private View rootView;
    private View loadViewLayout;

    private GoodShopProductListAdapter adapter;

    /**
     * Backing list handed to the adapter. A page-1 response clears and refills it, and later pages
     * append to it. loadMore reads its size to decide whether another page can exist.
     */
    private List<MyProduct> myProductList = new ArrayList<>();
    private View loadingLayout;

    /**
     * One-based page number sent as pn. It is raised before the next page is requested and lowered
     * again if that page fails or comes back empty, so it stays on the last page actually shown.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * True only while a request for a page above 1 is in flight: set in onStart and cleared in
     * onFinish. It keeps the scroll and footer triggers from stacking requests.
     */
    private boolean isRefreshing = false;
    /**
     * Stays true until the first request finishes or the first attempt finds no network. It
     * decides whether the full-screen loading layout is shown and whether firstLoadData calls
     * searchData directly or through a delayed pull refresh.
     */
    private boolean isFirstLoad = true;
    private boolean isLoadedAllDataFinish = false;

    public static GoodShopListFragment newInstance() {
        GoodShopListFragment f = new GoodShopListFragment();

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view and its listeners are built once per fragment instance. When the view is
        // requested again, the kept rootView is detached from its old parent, because a View can
        // have only one parent and adding it elsewhere would throw.
        if (rootView != null)
        {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeView(rootView);
        }
        else
        {
            rootView = inflater.inflate(R.layout.fragment_business_list, null);

            initialize();
            initializeViews();
            initializeListeners();
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so emptyLayout, loadingLayout and pListView already exist when
        // firstLoadData uses them.
        firstLoadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(updateReceiver);
        } catch (IllegalArgumentException e) {// 未注册过
        }
    }

    private void initialize()
    {
    }

    private void initializeViews()
    {
        pListView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        pListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); //只支持顶部下拉刷新

        loadViewLayout = loadMoreItem();
        // The footer is a tappable load-more row. It is removed once a first page comes back
        // shorter than pageSize.
        pListView.getRefreshableView().addFooterView(loadViewLayout);

        initializeEmptyLayout();
        loadingLayout = rootView.findViewById(R.id.view_loading_layout);
    }

    private void initializeEmptyLayout()
    {
        // The error state's button retries through firstLoadData(50). The empty state's button,
        // which has id buttonEmpty, opens the add-product screen.
        emptyLayout = new EmptyLayout(getActivity(), pListView.getRefreshableView());
        emptyLayout.setErrorButtonClickListener(errorClickListener);
        emptyLayout.setErrorMessage(getString(R.string.network_disable));
        emptyLayout.setEmptyMessage("马上发一个！", R.id.buttonEmpty);
        emptyLayout.setEmptyButtonClickListener(emptyClickListener);
    }

    private void initializeListeners()
    {
        pListView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<ListView>()
                {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
                    {
                        // Restarts at page 1, so the response replaces the list instead of
                        // appending to it.
                        currentPage = 1;
                        searchData();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
                    {
                        currentPage++;
                        searchData();
                    }
                }
        );

        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {
                // The click index counts one row ahead of the products, so subtracting 1 gives the
                // list position. The size check drops the footer row: with 20 products, itemIndex
                // 21 gives position 20, which is not below 20.
                int position = itemIndex -1;

                if (position < myProductList.size()) {
                    MyProduct myProduct = myProductList.get(position);

                    Intent intent = new Intent(getActivity(), MyProductDetail.class);
                    intent.putExtra(MyProductDetail.PRODUCT_ID, myProduct);
                    startActivity(intent);
                }




            }
        });




        pListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: //停止
                        // Fires when the last visible position is at least getCount() minus 5. For
                        // example, with getCount() 25, an idle stop showing position 20 gives 20 +
                        // 5 = 25 > 24. The count includes header and footer rows.
                        if (view.getLastVisiblePosition() + 5 > view.getCount() - 1
                                && !isRefreshing) {
                            loadMore();

                        }
                        break;
                    default:
                        break;
                }
            }


        });

        loadViewLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                loadMore();
            }
        });

    }

    private void firstLoadData()
    {
        // The 500 ms delay only matters on the delayed-refresh path, that is, once isFirstLoad is
        // false.
        firstLoadData(500);
    }

    private void firstLoadData(final int delayTime)
    {
        if (!CheckNetUtil.isNetworkAvailable(getActivity()))
        {
            // Clearing isFirstLoad here sends the next attempt, such as the error button's retry,
            // through the delayed refresh path.
            isFirstLoad = false;
            showAppMsgAlert(getString(R.string.network_disable));
            emptyLayout.showError();
            loadingLayout.setVisibility(View.GONE);
        }
        else
        {
            if (isFirstLoad)
            {
                searchData();
            }
            else
            {
                // 延时调用一次下拉刷新，让用户看到loading
                Handler h = new Handler();
                h.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        if (pListView.isRefreshing())
                        {
                            // Any refresh already running is completed first, so that
                            // setRefreshing starts the spinner from a clean state.
                            pListView.onRefreshComplete();
                        }
                        pListView.setRefreshing();
                        currentPage = 1; // setRefreshing only shows the spinner; the pull's load runs here
                        searchData();
                    }
                }, delayTime);

            }
        }



    }

    private void searchData()
    {

        RequestParams params = new RequestParams();
        params.put("pn", currentPage);
        params.put("ps", pageSize);

        // The requested page is captured so the callbacks can compare it with currentPage when the
        // response arrives. currentPage may have changed by then.
        final int page = currentPage;
        HttpClientUtil.post(getActivity(), HttpPorts.LIST_PRODUCTS, params, new MyAsyncHttpResponseHandler(getActivity(), null)
        {
            @Override
            public void onStart()
            {
                super.onStart();
                // Cleared on every request. Only an empty later page sets it again.
                isLoadedAllDataFinish = false;

                // onStart reads currentPage at the moment the request starts. A page above 1 marks
                // a load-more in progress and switches the footer to its loading text.
                if (currentPage > 1)
                {
                    isRefreshing = true;
                    setLoadingTv();
                }
                else
                {
                    // The full-screen loading layout appears only on the very first fetch with
                    // nothing listed. Later page-1 loads rely on the pull spinner.
                    if ((myProductList == null || myProductList.size() == 0) && isFirstLoad)
                    {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onSuccess(int httpStatus, Header[] headers, byte[] responseBody)
            {
                super.onSuccess(httpStatus, headers, responseBody);
                if (page > currentPage) return; // a refresh went back to page 1 meanwhile
                String content = new String(responseBody);

                // Products are parsed only when the body's status code equals
                // REQUEST_STATUS_CODE_SUCCESS. They are read from the "products" array.
                int statusCode = this.getStatusCode(content);
                if (statusCode == Contants.REQUEST_STATUS_CODE_SUCCESS)
                {
                    List<MyProduct> resultList = new DataParse<MyProduct>(MyProduct.class).getDatas(content, "products");

                    if (currentPage == 1)
                    {
                        if (resultList != null)
                        {
                            // An empty first page shows the empty state. A short one, for example
                            // 7 items against a pageSize of 20, removes the footer. In both cases
                            // the list is replaced and a new adapter is set.
                            if (resultList != null && resultList.size() == 0)
                            {
                                emptyLayout.showEmpty();
                            }
                            else if (resultList.size() < pageSize)
                            {
                                pListView.getRefreshableView().removeFooterView(loadViewLayout);
                            }

                            myProductList.clear();
                            myProductList.addAll(resultList);
                            adapter = new GoodShopProductListAdapter(getActivity(), myProductList);
                            pListView.setAdapter(adapter);
                        }

                    }
                    else
                    {
                        // A later page with no items ends paging. The page number goes back to the
                        // last loaded page: if pages 1 to 3 are shown and page 4 is empty,
                        // currentPage returns to 3.
                        if (resultList == null || (resultList != null && resultList.size() == 0))
                        {
                            showAppMsgCommon(getString(R.string.data_load_finish));

                            loadedAllDataFinish();
                            isLoadedAllDataFinish = true;
                            currentPage--;

                        }
                        else
                        {
                            myProductList.addAll(resultList);
                            // This relies on the adapter built by an earlier page-1 load. loadMore
                            // only requests later pages once myProductList holds at least pageSize
                            // items, which only a page-1 load can provide.
                            adapter.notifyDataSetChanged();
                            loadedFinish();
                        }
                    }

                }
                else
                {
                    // A non-success status on a later page undoes the increment. On page 1 the
                    // current list is left as it is.
                    if (currentPage > 1)
                    {
                        currentPage--;
                    }
                }

            }

            @Override
            public void onFailure(int httpStatus, Header[] headers, byte[] responseBody, Throwable error)
            {
                super.onFailure(httpStatus, headers, responseBody, error);
                if (page > currentPage) return; // a refresh went back to page 1 meanwhile
                showAppMsgAlert(getString(R.string.network_or_server_disable));
                // A failed later page resets the footer and steps back one page. A failed page 1
                // shows the error state, whose button retries.
                if (currentPage > 1)
                {
                    loadedFinish();
                    currentPage--;
                }
                else
                {
                    emptyLayout.showError();
                    showAppMsgAlert("网络不给力或者服务端异常！");
                }

            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                // onFinish runs after both the success and the failure callbacks, including stale
                // responses, so the flags and spinners are reset for every request.
                isRefreshing = false;
                pListView.onRefreshComplete();
                isFirstLoad = false;
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    public void loadMore()
    {
        // A first page shorter than pageSize means there is nothing more to fetch. This also stops
        // scroll and footer triggers from requesting again once the end is reached, or while a
        // page is still loading.
        if (myProductList.size() < pageSize || isLoadedAllDataFinish || isRefreshing)
        {
            return;
        }

        // Without a network the footer is reset and currentPage is not raised, so a later trigger
        // asks for the same page.
        if (!CheckNetUtil.isNetworkAvailable(getActivity()))
        {
            showAppMsgAlert(getString(R.string.network_disable));
            loadedFinish();
        }
        else
        {
            // Raised before the request. The response handler lowers it again on failure or an
            // empty page.
            currentPage++;
            searchData();
        }
    }

    private void showAppMsgAlert(String tip)
    {
        // Both message helpers show their crouton inside the view crouton_parent_good_shop.
        CroutonShow.alert(getActivity(), tip, R.id.crouton_parent_good_shop);
    }

    private void showAppMsgCommon(String tip)
    {
        CroutonShow.common(getActivity(), tip, R.id.crouton_parent_good_shop);
    }

    private View.OnClickListener errorClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Any first attempt clears isFirstLoad, so this retry always takes the delayed
            // pull-refresh path with a 50 ms delay.
            firstLoadData(50);
        }
    };

    private View.OnClickListener emptyClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(getActivity(), AddMyProductActivity.class);
            startActivity(intent);
        }
    };

    private BroadcastReceiver updateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

        }
    };

}

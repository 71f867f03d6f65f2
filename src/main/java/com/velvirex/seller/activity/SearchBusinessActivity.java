/*
 * Searches buyer demands by keyword and shows them in a paged list, with saved past keywords shown
 * while the search box is focused and empty. A search starts from the keyboard action, the menu
 * item or a history tap; each resets currentPage to 1 and calls getData, which saves the keyword
 * to history group 3 and posts it with the page and spinner type. Page 1 replaces the list and
 * later pages append to it. loadMore advances the page, and isRefreshing and
 * isLoadedAllDataFinish, set by the request callbacks, hold it back while a page loads or after an
 * empty page.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.adapter.DemandListAdapter;
import com.velvirex.seller.adapter.SearchHistoryListAdapter;
import com.velvirex.seller.entity.BuyerDemand;
import com.velvirex.seller.entity.SearchHistory;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.CroutonShow;
import com.velvirex.seller.util.DataHelper;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.MyDialog;
import com.velvirex.seller.util.TWActivity;
import com.loopj.android.http.RequestParams;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.util.StringUtils;
import la.velvirex.baibulibrary.util.SystemUtil;
import la.velvirex.baibulibrary.view.EmptyLayout;

import org.apache.http.Header;

/**
 * Acts as its own spinner, text and focus listener, so the type choice and the history panel are
 * driven by the callbacks at the end of the class.
 */
public class SearchBusinessActivity extends TWActivity implements AdapterView.OnItemSelectedListener, TextWatcher, View.OnFocusChangeListener {

    private MaterialEditText materialEditText;
    private ListView pListView;
    private Spinner mSpinner;

    private DemandListAdapter adapter;

    private LinearLayout clearHistoryBtn;

    private List<SearchHistory> historyList;
    private SearchHistoryListAdapter historyAdapter;

    private View loadViewLayout;
    private ListView historyListView;
    private LinearLayout searchHistoryLayout;

    /**
     * Last focus state from onFocusChange; afterTextChanged reads it so the history panel is only
     * toggled while the search box has focus.
     */
    private boolean hasFoucs;

    /**
     * Null until onCreateOptionsMenu runs, which is why setDisplayHistoryLayout wraps its menu
     * calls in try blocks that catch any exception.
     */
    private Menu titleMenu;

    /**
     * Spinner position; 0 (the first entry) sends no stid, and any other position is sent as stid.
     */
    private int searchType = 0;

    private List<BuyerDemand> buyerDemandList = new ArrayList<>();

    /**
     * One-based page sent as pn; loadMore raises it before the request and the callbacks lower it
     * again when a later page fails or comes back empty, so it points at the last page that
     * loaded.
     */
    private int currentPage = 1;
    /**
     * Never sent to the server; only used as a threshold, e.g. a first page of 20 results gets the
     * footer, while a list of 19 disables loading more.
     */
    private int pageSize = 20;

    /**
     * True from onStart of a page above 1 until onFinish; the scroll listener skips loadMore while
     * it is set.
     */
    private boolean isRefreshing = false;

    /**
     * Set when a later page comes back empty so loadMore returns early; cleared in onStart of
     * every request.
     */
    private boolean isLoadedAllDataFinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_business);
        initialize();
        initializeViews();
        // Must run after initializeViews, since every listener is attached to a view or footer
        // assigned there.
        initializeListeners();
    }

    private void initialize() {

    }

    private void initializeViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSpinner = (Spinner) findViewById(R.id.spinner_toolbar);
        // Needs mSpinner assigned just above, since loadType sets its adapter and listener.
        loadType();

        materialEditText = (MaterialEditText) findViewById(R.id.search_edit_text);
        materialEditText.setOnFocusChangeListener(this);
        materialEditText.addTextChangedListener(this);

        clearHistoryBtn = (LinearLayout) findViewById(R.id.clear_history_layout);
        searchHistoryLayout = (LinearLayout) findViewById(R.id.searchHistoryLayout);
        historyListView = (ListView)findViewById(R.id.historyListView);
        refreshHistoryList();

        pListView = (ListView) findViewById(R.id.listView);
        pListView.setVisibility(View.VISIBLE);
        // The footer is kept so getData can add or remove it per page result and a click listener
        // can be attached to it.
        loadViewLayout = loadMoreItem();
        initializeEmptyLayout();
        // The adapter wraps the same buyerDemandList instance that getData clears and fills.
        adapter = new DemandListAdapter(this, buyerDemandList);
        pListView.setAdapter(adapter);
    }

    private void initializeListeners() {
        materialEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL also accepts the enter key, so both start a fresh search from page 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    currentPage = 1;
                    getData();
                    return true;
                }
                return false;
            }
        });

        clearHistoryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                clearHistoryDialog();
            }
        });

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                SearchHistory searchHistory = historyList.get(position);
                String historyValue = searchHistory.getSearchTxt();
                materialEditText.setText(historyValue);
                // Puts the caret after the inserted keyword before searching with it.
                materialEditText.setSelection(historyValue.length());
                currentPage = 1;
                getData();
            }
        });

        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Positions at or past the list size belong to the footer, so tapping it opens no
                // detail screen.
                if (position < buyerDemandList.size()) {
                    BuyerDemand buyerDemand = buyerDemandList.get(position);
                    Intent intent = new Intent(SearchBusinessActivity.this, DemandDetailNew.class);
                    intent.putExtra(DemandDetailNew.DEMAND_ID, buyerDemand);
                    startActivity(intent);
                }
            }
        });

        pListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SystemUtil.KeyBoardHiddent(SearchBusinessActivity.this);
                searchHistoryLayout.setVisibility(View.GONE);
                materialEditText.clearFocus();
                searchHistoryLayout.setFocusable(true);
                searchHistoryLayout.setFocusableInTouchMode(true);
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work.
                return false;
            }
        });

        pListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Fires when the list stops within five rows of its end, e.g. count 25 and
                        // last visible 20 gives 25 > 24, so loadMore runs unless a page is already
                        // loading.
                        if ((view.getLastVisiblePosition() + 5 > view.getCount() - 1) && !isRefreshing) {
                            if (buyerDemandList.size() >= pageSize) { // 如果总数小于返回的总数那么就没必要有更多按钮了
                                loadMore();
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

        loadViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadMore();
            }
        });
    }


    private void loadType() {
        // The position of each entry becomes searchType, so reordering these changes what is sent
        // as stid.
        String[] areas = new String[]{"全部", "面料", "辅料"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, areas);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu with no items; the search item is added later by setDisplayHistoryLayout
        // once text is typed.
        titleMenu = menu;
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        CharSequence title = item.getTitle();

        // Matched by title because the item is added with exactly this text and no other
        // identifier is checked.
        if ("搜索".equals(title)) {
            currentPage = 1;
            getData();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    private void initializeEmptyLayout() {
        emptyLayout = new EmptyLayout(this, pListView);
        emptyLayout.setEmptyMessage("啥都没，要不换个关键字试试~");
    }


    private void getData() {
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            showAppMsgAlert(getString(R.string.network_disable));
        } else {
            final String searchTxt = materialEditText.getText().toString();
            // An empty keyword shows an alert and sends nothing; currentPage is left as it was.
            if (StringUtils.isEmpty(searchTxt)) {
                showAppMsgAlert("请输入关键词！");
            } else {
                SystemUtil.KeyBoardHiddent(SearchBusinessActivity.this);
                searchHistoryLayout.setVisibility(View.GONE);
                pListView.setVisibility(View.VISIBLE);
                RequestParams params = new RequestParams();
                params.put("pn", currentPage);
                params.put("lt", Contants.DEMAND_LIST_TYPE_ALL);
                params.put("kw", searchTxt);
                if(searchType != 0){
                	params.put("stid", searchType);
                }
                
                if (searchTxt != null && searchTxt.length() > 0) {
                    // Each request saves the keyword to history group 3, later pages included.
                    DataHelper.saveSearchHistory(3, searchTxt);
                }
                HttpClientUtil.post(this, HttpPorts.LIST_DEMANDS, params,
                        new MyAsyncHttpResponseHandler(this, currentPage > 1 ? null : getString(R.string.data_loading)) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                                super.onSuccess(statusCode, headers, responseBody);
                                String content = new String(responseBody);
                                int status = getStatusCode(content);
                                getStatusMessage(content);
                                if (status == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                                    DataParse<BuyerDemand> dataParse = new DataParse<>(BuyerDemand.class);
                                    List<BuyerDemand> resultList = dataParse.getDatas(content, "buyerDemands");
                                    // First page: 0 results shows the empty view, fewer than
                                    // pageSize drops the footer, a full page re-adds it; removing
                                    // first keeps a single footer.
                                    if (currentPage == 1) {
                                        if (resultList != null) {
                                            if (resultList.size() == 0) {
                                                emptyLayout.showEmpty();
                                            } else if (resultList.size() < pageSize) {
                                                pListView.removeFooterView(loadViewLayout);
                                            } else {
                                                pListView.removeFooterView(loadViewLayout);
                                                pListView.addFooterView(loadViewLayout);
                                            }
                                            buyerDemandList.clear();
                                            buyerDemandList.addAll(resultList);

                                            // The adapter is set again after the footer changes so
                                            // the list is rebuilt with the current footer state.
                                            adapter = new DemandListAdapter(SearchBusinessActivity.this, buyerDemandList);
                                            pListView.setAdapter(adapter);
                                        }
                                    } else {
                                        if (resultList != null) {
                                            // An empty later page marks the end: e.g. page 3 empty
                                            // puts currentPage back to 2 and the flag blocks
                                            // loadMore until another request starts.
                                            if (resultList.size() == 0) {
                                                showAppMsgCommon(getString(R.string.data_load_finish));
                                                loadedAllDataFinish();
                                                isLoadedAllDataFinish = true;
                                                currentPage--;
                                            } else {
                                                loadedFinish();
                                            }
                                        }
                                        buyerDemandList.addAll(resultList);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                // Reset at the start of every request, so a new search can page
                                // again after an earlier one reached its end.
                                isLoadedAllDataFinish = false;
                                if (currentPage > 1) {
                                    isRefreshing = true;
                                    setLoadingTv();
                                }
                            }

                            @Override
                            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                                super.onFailure(arg0, arg1, arg2, arg3);
                                showAppMsgAlert(getString(R.string.network_or_server_disable));
                                // A failed later page restores the footer and rolls the page back,
                                // e.g. 3 becomes 2, so the next loadMore asks for page 3 again.
                                if (currentPage > 1) {
                                    loadedFinish();
                                    currentPage--;
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Runs after success or failure alike, so scrolling can trigger
                                // loadMore again.
                                isRefreshing = false;
                            }
                        });
            }
        }
    }
    /**
     * 清空搜索记录
     */
    private void clearHistoryDialog() {
        // With no history there is nothing to confirm, so an alert is shown instead of the dialog.
        if (historyList == null || historyList.size() == 0) {
            showAppMsgAlert("搜索历史为空！");
            return;
        }
        MyDialog.showCustomDialog(this, "确认清除搜索历史吗？", new MyDialog.DialogCallListener() {

            @Override
            public void confirmDialog() {
                // Deletes the stored group 3 entries, then empties the list shown on screen.
                DataHelper.deleteAllHistory(3);
                clearHistoryList();
            }

            @Override
            public void cancelDialog() {

            }
        });
    }

    /**
     * Empties the results and footer and opens the keyboard on the search box, ready for a new
     * keyword.
     */
    private void clearList() {
        pListView.removeFooterView(loadViewLayout);
        buyerDemandList.clear();
        adapter.notifyDataSetChanged();
        SystemUtil.KeyBoardOpen(this, materialEditText);
    }

    private void clearHistoryList() {
        // Cleared in place because historyAdapter holds this same list instance.
        historyList.clear();
        historyAdapter.notifyDataSetChanged();
    }

    private void refreshHistoryList() {
        // A new list is read each time, so a new adapter is built around it.
        historyList = DataHelper.getSearchHistoryList(3);
        historyAdapter = new SearchHistoryListAdapter(this, historyList);
        historyListView.setAdapter(historyAdapter);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (hasFoucs) {
            // Non-empty text hides the history panel and empty text shows it.
            setDisplayHistoryLayout(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onFocusChange(View arg0, boolean hasFocus) {
        hasFoucs = hasFocus;
        if (hasFocus) {
            setDisplayHistoryLayout(materialEditText.getText().length() > 0);
        } else {
            setDisplayHistoryLayout(false);
        }
    }

    /**
     * true (text present) hides history and shows a single search item; false with empty text
     * shows reloaded history, clears results and the empty view and removes the item; false with
     * text only hides history.
     */
    public void setDisplayHistoryLayout(boolean status) {
        if (status) {
            searchHistoryLayout.setVisibility(View.GONE);
            try {
                // Removing group 0 first keeps one search item however often text changes.
                titleMenu.removeGroup(0);
                titleMenu.add(0, 1, 0, "搜索").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (materialEditText.getText().length() == 0) {//没有数据清空下listview
            searchHistoryLayout.setVisibility(View.VISIBLE);
            refreshHistoryList();
            // Also removes the footer and opens the keyboard through clearList.
            clearList();
            if (emptyLayout.getEmptyView() != null) {
                emptyLayout.getEmptyView().setVisibility(View.GONE);
            }
            try {
                titleMenu.removeGroup(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            searchHistoryLayout.setVisibility(View.GONE);
        }
    }

    // 加载更多
    public void loadMore() {

        // A first result list shorter than pageSize had no further pages, so nothing is requested.
        if (buyerDemandList.size() < pageSize) {// 如果总数小于返回的总数那么就没必要有更多按钮了
            return;
        }

        if (isLoadedAllDataFinish) {
            return;
        }

        if (!CheckNetUtil.isNetworkAvailable(this)) {
            showAppMsgAlert(getString(R.string.network_disable));
            loadedFinish();
        } else { // 存在网络
            // Raised before getData so the request asks for the next page; the callbacks undo this
            // on failure or an empty page.
            currentPage++;
            getData();
        }

    }

    private void showAppMsgAlert(String msg) {
        // Messages appear inside the R.id.crouton_parent_search container of this layout.
        CroutonShow.alert(this, msg, R.id.crouton_parent_search);
    }


    private void showAppMsgCommon(String msg) {
        CroutonShow.common(this, msg, R.id.crouton_parent_search);
    }


    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Stored only; the new type applies from the next search request.
        searchType = position;
    }


    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}

/*
 * Shows a paged list of sub-accounts fetched from the server and lets the user add, edit or delete
 * them. Loading starts in onCreate through firstLoadData, which shows the refresh spinner and then
 * calls getData. Pull-to-refresh resets currentPage to 1, while scrolling near the end or tapping
 * the footer calls loadMore, which advances currentPage before calling getData. getData's response
 * handler either replaces accountList and rebuilds the adapter for page 1 or appends to it for
 * later pages, and isRefreshing and isLoadedAllDataFinish gate further page requests. The first
 * row of page 1 is treated as the signed-in account, and whether it is an admin decides the add
 * button and the delete option.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvirex.seller.R;
import com.velvirex.seller.adapter.AccountListAdapter2;
import com.velvirex.seller.entity.Account;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.CroutonShow;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.MyDialog;
import com.velvirex.seller.util.TWActivity;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.util.CheckNetUtil;

import org.apache.http.Header;

/**
 *子帐号列表
 *
 */
public class AccountListActivity extends TWActivity {

	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView pListView;
	/**
	 * Kept so getData can retitle the single menu item once it knows whether the first account is
	 * an admin.
	 */
	private Menu titleMenu;
	private AccountListAdapter2 adapter;
	/**
	 * Backing list shared with the adapter; getData, deleteAccount and showPickDialog all read or
	 * change it, so the adapter must be notified or rebuilt after each change.
	 */
	private List<Account> accountList = new ArrayList<Account>();
	/**
	 * 1-based page sent as pn; loadMore increments it, and it is decremented again when a later
	 * page fails or comes back empty.
	 */
	private int currentPage = 1;
	/**
	 * Page size sent as ps; it is also the row count loadMore requires before asking for more, and
	 * page 1 drops the footer when it returns fewer rows.
	 */
	private int pageSize = 20;
	/**
	 * True while a later-page request runs (set in onStart, cleared in onFinish), which stops the
	 * scroll listener from starting overlapping loads.
	 */
	private boolean isRefreshing = false;
	/**
	 * Set once a later page returns empty; loadMore then does nothing until the next request's
	 * onStart resets it.
	 */
	private boolean isLoadedAllDataFinish = false;
	private View contentTipLayout;
	private TextView contentTipTv;
	//底部刷新UI
    private View loadViewLayout;
	//点击重新加载
	private View.OnClickListener errorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			firstLoadData();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_list);
		initialize();
        initializeViews();
		initializeListeners();
		firstLoadData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// The single item starts with an empty title; getData later titles it 添加 for admins, and
		// onOptionsItemSelected dispatches on that title.
		this.titleMenu = menu;
		menu.add("").setTitle("").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean back = true;
		CharSequence itemTitle = item.getTitle();
		// Dispatch is by title, so the item only adds an account after getData has titled it 添加;
		// any other item, including home, falls through to the superclass.
		if("添加".equals(itemTitle)){
			addAccount();
		}else{
			if(item.getItemId() == android.R.id.home){
				this.onBackPressed();
			}
			back = super.onOptionsItemSelected(item);
		}
		return back;
	}

	/**
	 *变量初始化
	 */
	private void initialize() {

	}

    /**
     * 视图初始化
     */
    private void initializeViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(Contants.refreshColorScheme);
        pListView = (ListView) findViewById(R.id.listView);
        //初始化空布局(无数据、失败)
        initializeEmptyLayout();

        // The footer is added here, before getData sets any adapter; page 1 removes it when fewer
        // than pageSize rows come back.
        loadViewLayout = loadMoreItem();
        pListView.addFooterView(loadViewLayout);
    }

	/**
	 * 初始化无数据布局
	 */
	private void initializeEmptyLayout() {
		contentTipLayout = (View) findViewById(R.id.content_tip_layout);
		contentTipTv = (TextView) findViewById(R.id.textViewTipContent);
	}

    /**
     * 设置无数据或加载失败提示
     * @param tipContent
     */
    private void setTipContent(String tipContent){
        // A non-null tip goes into the tip layout only while the list is empty; with rows already
        // shown it becomes a Crouton alert instead, and null hides the tip layout.
        if(tipContent != null) {
            if(accountList != null && accountList.size() == 0) {
                contentTipLayout.setVisibility(View.VISIBLE);
                contentTipTv.setText(tipContent);
            }else{
                showAppMsgAlert(tipContent);
            }
        }else{
            contentTipLayout.setVisibility(View.GONE);
            contentTipTv.setText(tipContent);
        }
    }

	/**
	 *事件监听初始化
	 */
	private void initializeListeners() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh always reloads from page 1, which replaces the list instead of
				// appending to it.
				currentPage = 1;
				getData();
			}
		});

        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPickDialog(position);
            }
        });
        pListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showPickDialog(position);
                return true;//进行此事件，不进行短点事件
            }
        });

        pListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //停止滚动且接近底部时加载更多
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() + 5 > view.getCount() - 1 && !isRefreshing) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        loadViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
	}

    /**
     * 添加等操作对话框
     * @param position
     */
	private void showPickDialog(final int position){
        final Account account = accountList.get(position);
        List<String> lists =  new ArrayList<String>();
        if(accountList.size() > 0){
            Account currentAccount = accountList.get(0);    //当前登陆帐号
            if(isAdminAccount(currentAccount)){//是管理员才能编辑、删除
                if(isAdminAccount(account)){//管理员帐号不能删除
                    lists.add("修改");
                }else{
                    lists.add("修改");
                    lists.add("删除");
                }
            }else{
                lists.add("修改");
            }

            String[] arrs = new String[lists.size()];
            lists.toArray(arrs);
            new MaterialDialog.Builder(AccountListActivity.this)
                    .items(arrs)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            // Index 0 is always 修改; index 1 exists only when 删除 was added, which
                            // happens only for an admin viewing a non-admin account.
                            switch (which) {
                                case 0:
                                    editAccount(account);
                                    break;
                                case 1:
                                    deleteDialog(account);
                                    break;
                            }
                        }
                    }).show();
        }
    }

	/**
	 * 添加子账号
	 */
	private void addAccount(){
		Intent intent = new Intent(this, AddAccountActivity.class);
		// Request code 101 is shared with editAccount; onActivityResult ignores it and reloads
		// only on AddAccountActivity.RESULT_SUCCESS_CODE.
		startActivityForResult(intent, 101);
	}

    /**
     * 编辑子帐号
     * @param account
     */
    private void editAccount(Account account){
        Intent intent = new Intent(this, EditAccountActivity.class);
        // Passes the whole Account object as the extra under EditAccountActivity.ACCOUNT_ID.
        intent.putExtra(EditAccountActivity.ACCOUNT_ID, account);
        startActivityForResult(intent, 101);
    }

	/**
	 * 第一次加载数据
	 */
	private void firstLoadData(){
		// Waits 100 ms, shows the spinner, then waits another 1000 ms before requesting, so the
		// spinner is visible before getData runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
                        getData();
                    }
				}, 1000);
			}
		}, 100);
	}

	/**
	 * 获取子帐号列表
	 */
	private void getData(){
		// Without network the spinner stops at once; on page 1 the tip fills the empty layout, on
		// later pages the tip layout is hidden and a toast is shown instead.
		if(!CheckNetUtil.isNetworkAvailable(this)) {
			swipeRefreshLayout.setRefreshing(false);
            if(currentPage == 1){
                setTipContent(TipContants.network_disable);
            }else{
                setTipContent(null);
                toast(TipContants.network_disable);
            }
			return;
		}

		RequestParams params = new RequestParams();
        params.put("pn", currentPage);
        params.put("ps", pageSize);
		HttpClientUtil.post(this, HttpPorts.LIST_ACCOUNTS, params, new MyAsyncHttpResponseHandler(this, null){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				String response = new String(responseBody);
				// The body is decoded with the platform default charset, then the status and
				// message are read through the handler's helpers.
				int status = getStatusCode(response);
				String message = getStatusMessage(response);
				if(status == Contants.REQUEST_STATUS_CODE_SUCCESS) {
					DataParse<Account> parse = new DataParse<Account>(Account.class);
					// Rows are read from the accounts field of the response.
					List<Account> resultList = parse.getDatas(response, "accounts");
						if(currentPage == 1) {
                            if(resultList == null || resultList.size() == 0){
                                //设置列表为空提示
                                setTipContent("账号列表为空");
                            }else{
                                if(resultList.size() < pageSize){//加载更多底部View,如小于pageSize,则移走
                                    pListView.removeFooterView(loadViewLayout);
                                }
								// Clearing before addAll makes page 1 replace any earlier rows; a
								// new adapter is then bound to the same list.
								accountList.clear();
                                accountList.addAll(resultList);
                                adapter = new AccountListAdapter2(AccountListActivity.this, accountList);
                                pListView.setAdapter(adapter);

                                //设置添加按钮显示
                                if(accountList != null && accountList.size() > 0 && isAdminAccount(accountList.get(0))){
                                    // The add item is shown only when the first row, taken as the
                                    // signed-in account, has parentId 0.
                                    titleMenu.getItem(0).setTitle("添加").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                }else{
                                    titleMenu.getItem(0).setTitle("");
                                }
                            }
						}else{
                            //加载更多
                            if(resultList != null && resultList.size() == 0){//加载全部数据完成
                                loadedAllDataFinish();
                                isLoadedAllDataFinish = true;
                                // Steps back so a later loadMore requests this same page number
                                // again rather than skipping past it.
                                currentPage--;
                            } else {
                                loadedFinish();
                            }
                            accountList.addAll(resultList);
                            adapter.notifyDataSetChanged();
						}

				}else {
					toast(message);
				}

			}

			@Override
			public void onStart() {
				super.onStart();
				// Reset at the start of every request, so an end-of-list flag from an earlier load
				// does not stick.
				isLoadedAllDataFinish = false;
				// Only later pages set isRefreshing and show the footer's loading text; page 1
				// relies on the swipe spinner.
				if(currentPage > 1) {
					isRefreshing = true;
					setLoadingTv();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// A failed later page is undone by decrementing currentPage so the next scroll
				// retries it; a failed page 1 shows the tip layout instead.
				if(currentPage > 1) {
					//加载更多时
                    setTipContent(null);
					showAppMsgAlert(AccountListActivity.this.getString(R.string.network_or_server_disable));
					loadedFinish();
					currentPage--;
				}else{
					setTipContent(TipContants.network_or_server_disable);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, clearing the load-more guard and the
				// spinner.
				isRefreshing = false;
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

    /**
     * 确认对话框
     * @param account
     */
	private void deleteDialog(final Account account){
        // Deletion runs only on confirm; cancel does nothing.
        MyDialog.showCustomDialog(this, "您确定删除该子帐号吗？", new MyDialog.DialogCallListener() {
            @Override
            public void confirmDialog() {
                deleteAccount(account);
            }

            @Override
            public void cancelDialog() {

            }

        });
	}

    /**
     * 删除子账号
     * @param account
     */
	private void deleteAccount(final Account account){
        RequestParams params = new RequestParams();
        // Sends the account id as aid.
        params.put("aid", account.getId());
        HttpClientUtil.post(this, HttpPorts.DELETE_ACCOUNT, params, new MyAsyncHttpResponseHandler(this, getString(R.string.data_sumbiting)) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                String response = new String(responseBody);
                int status = getStatusCode(response);
                String message = getStatusMessage(response);
                if (status == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                    toast("成功删除子帐号！");
                    // Removes the account from the shared list and binds a fresh adapter instead
                    // of notifying the old one; the page counters are left unchanged.
                    accountList.remove(account);
                    adapter = new AccountListAdapter2(AccountListActivity.this, accountList);
                    pListView.setAdapter(adapter);
                }else{
                    toast(message);
                }

            }
        });
	}

	/**
	 * Treats an account with parentId 0 as the admin; null counts as not admin.
	 */
	public static boolean isAdminAccount(Account account){
		return account != null && account.getParentId() == 0;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only AddAccountActivity's success code triggers a reload, which goes through
        // firstLoadData, so the spinner shows again.
        if(resultCode == AddAccountActivity.RESULT_SUCCESS_CODE){
            firstLoadData();
        }
    }

    /**
     * Needs at least one full page loaded (for example 20 rows with pageSize 20) and no
     * end-of-list flag; the page is incremented only when the network is up, so an offline attempt
     * leaves currentPage unchanged.
     */
    public void loadMore() {
        if(accountList.size() >= pageSize && !isLoadedAllDataFinish) {
            //网络是否可用
            if (!CheckNetUtil.isNetworkAvailable(this)) {
                showAppMsgAlert(getString(R.string.network_disable));
                loadedFinish();
            } else {
                currentPage++;
                getData();
            }
        }
    }

    private void showAppMsgAlert(String tip){
        // Shows the message as a Crouton inside the crouton_parent_account_list container.
        CroutonShow.alert(this, tip, R.id.crouton_parent_account_list);
    }
}

/*
 * Lets the user search buyer demands by product name or buyer mobile number and hand one result
 * back to the activity that started it. The search button runs searchDemand, which checks that at
 * least one field is filled and then calls requestDemandData. That method posts both fields,
 * parses the demandAndReplys array from the reply and shows it through a new
 * DemandAndReplyListAdapter. Tapping a row puts the chosen DemandAndReplys into the result intent
 * under SUCCESS_SELECT_INTENT_KEY with SUCCESS_SELECT_RESULT_CODE and closes the screen.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.velvirex.seller.R;
import com.velvirex.seller.adapter.DemandAndReplyListAdapter;
import com.velvirex.seller.entity.DemandAndReplys;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.TWActivity;
import com.loopj.android.http.RequestParams;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;

import la.velvirex.baibulibrary.util.AnimUtil;
import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.util.StringUtils;

import org.apache.http.Header;

/**
 * 搜索交易订单页
 */
public class GoldSearchTransactionOrderActivity extends TWActivity {

    /**
     * Extra key and result code the caller reads to get the selected DemandAndReplys; they are set
     * only when a row is picked, so a plain back press leaves the default canceled result.
     */
    public static final String SUCCESS_SELECT_INTENT_KEY = "select_demand_and_replys";
    public static final int SUCCESS_SELECT_RESULT_CODE = 104;

    private Button searchDemandBtn;

    private MaterialEditText demandNameEt;
    private MaterialEditText demandBuyerMobileEt;

    private ListView ptrListView;

    /**
     * Rebuilt on every successful, non-empty search, so the list shows only the latest results.
     */
    private DemandAndReplyListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_search_transaction_order);

        initialize();
        initializeViews();
        initializeListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the action bar gets no menu entries; the up
        // arrow is handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initialize() {

    }

    private void initializeViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        demandNameEt = (MaterialEditText) findViewById(R.id.demand_name_et);
        demandBuyerMobileEt = (MaterialEditText) findViewById(R.id.demand_buyer_mobile_et);
        searchDemandBtn = (Button) findViewById(R.id.search_demand_btn);

        ptrListView = (ListView) findViewById(R.id.listView);

    }

    private void initializeListeners() {
        searchDemandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDemand();
            }
        });
    }

    private void searchDemand() {
        String demandNameTxt = demandNameEt.getText().toString();
        String buyerMobileTxt = demandBuyerMobileEt.getText().toString();
        // Only the case where both fields are empty is rejected; one filled field is enough, and
        // the empty one is still sent as an empty string.
        if (StringUtils.isEmpty(demandNameTxt) && StringUtils.isEmpty(buyerMobileTxt)) {
            toast("请输入产品货号或者采购商手机号！");
            AnimUtil.shake(this,demandNameEt);
            AnimUtil.shake(this,demandBuyerMobileEt);
            return;
        }
        requestDemandData(demandNameTxt, buyerMobileTxt);
    }

    /**
     * 查询买家发布的需求
     */
    private void requestDemandData(String productName, String buyerMobile) {
        // Without a network no request is sent and the current list is left as it was.
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            toast(TipContants.network_disable);
            return;
        }
        RequestParams params = new RequestParams();
        // Server field names: prn carries the product name text and m the buyer mobile.
        params.put("prn", productName);
        params.put("m", buyerMobile);
        HttpClientUtil.post(this, HttpPorts.TRANSACTIO_ORDER_DEMAND, params,
                new MyAsyncHttpResponseHandler(this, "正在搜索中...") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        String content = new String(responseBody);
                        int mStatusCode = getStatusCode(content);
                        // Any other status code is ignored without a message, leaving the previous
                        // results on screen.
                        if (mStatusCode == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                            DataParse<DemandAndReplys> parse = new DataParse<>(DemandAndReplys.class);
                            List<DemandAndReplys> demandAndReplysList = parse.getDatas(content, "demandAndReplys");
                            // An empty result only shows a hint; the adapter from an earlier
                            // search stays attached.
                            if (demandAndReplysList == null || demandAndReplysList.size() == 0) {
                                GoldSearchTransactionOrderActivity.this.toast("搜索为空，请确保搜索关键字正确！");
                                return;
                            }

                            mAdapter = new DemandAndReplyListAdapter(GoldSearchTransactionOrderActivity.this,
                                    demandAndReplysList, new DemandAndReplyListAdapter.IOnItemClickListener() {
                                @Override
                                public void selectItem(DemandAndReplys demandAndReplys) {
                                    // Hands the chosen item back through setResult before
                                    // onBackPressed finishes the activity, so the caller receives
                                    // it with SUCCESS_SELECT_RESULT_CODE.
                                    Intent intent = new Intent();
                                    intent.putExtra(SUCCESS_SELECT_INTENT_KEY, demandAndReplys);
                                    setResult(SUCCESS_SELECT_RESULT_CODE, intent);
                                    onBackPressed();
                                }
                            });
                            ptrListView.setAdapter(mAdapter);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        GoldSearchTransactionOrderActivity.this.toast(TipContants.network_or_server_disable);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }
}

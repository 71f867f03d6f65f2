package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.adapter.GoldWeekDayListAdapter;
import com.velvirex.seller.entity.GoldWeekData;
import com.velvirex.seller.entity.GoldWeekDay;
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
 * 本周数据：本周的回复、金币合计和每天的明细
 */
public class GoldWeekDataActivity extends TWActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private TextView replySumTv;
    private TextView goldSumTv;
    private TextView rewardTv;
    private List<GoldWeekDay> goldWeekDayList = new ArrayList<>();
    private GoldWeekDayListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_week_data);
        initializeViews();
        firstRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeViews() {
        setTitle("本周数据");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(Contants.refreshColorScheme);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestGoldWeekData();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        View topView = LayoutInflater.from(this).inflate(R.layout.activity_gold_week_data_top, null);
        replySumTv = (TextView) topView.findViewById(R.id.week_reply_sum_tv);
        goldSumTv = (TextView) topView.findViewById(R.id.week_gold_sum_tv);
        rewardTv = (TextView) topView.findViewById(R.id.week_reward_tv);
        listView.addHeaderView(topView);
        adapter = new GoldWeekDayListAdapter(this, goldWeekDayList);
        listView.setAdapter(adapter);
    }

    private void firstRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                requestGoldWeekData();
            }
        }, 100);
    }

    private void requestGoldWeekData() {
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            toast(TipContants.network_disable);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        HttpClientUtil.post(this, HttpPorts.GOLD_WEEK, new RequestParams(), new MyAsyncHttpResponseHandler(this, null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                String response = new String(responseBody);
                if (getStatusCode(response) == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                    GoldWeekData data = new DataParse<GoldWeekData>(GoldWeekData.class).getData(response);
                    replySumTv.setText("本周回复\n" + data.getReplySum());
                    goldSumTv.setText("本周金币\n" + data.getGoldSum());
                    rewardTv.setText("加成" + data.getRewardPercent() + "\n" + data.getRewardGold());
                    goldWeekDayList.clear();
                    if (data.getGoldDays() != null) {
                        goldWeekDayList.addAll(data.getGoldDays());
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                toast(TipContants.network_or_server_disable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}

/*
 * Shows the next day's reply and gold counts in the same layout as GoldTodayDataActivity, with
 * that layout's tomorrow button hidden. A delayed first load and each swipe-to-refresh post day
 * "-1" to HttpPorts.GOLD_DAY, and a successful response is parsed into GoldData and written into
 * the rows bound in initializeViews. The two reply rows open GoldDemandListActivity with the same
 * tomorrow code, and the invalid row adds a second extra of "-1". The day code is read from
 * GoldTodayDataActivity.dateType_tomorrow, so both screens share that value.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.GoldData;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.TWActivity;
import com.loopj.android.http.RequestParams;

import la.velvirex.baibulibrary.util.CheckNetUtil;

import org.apache.http.Header;

public class GoldTomorrowDataActivity extends TWActivity {

    /**
     * The key GoldTodayDataActivity uses when it attaches a GoldData extra while starting this
     * screen.
     */
    public static final String GOLD_TOMORROW_DATA_INTENT_KEY = "gold_tomorrow_data";

    /**
     * View handles filled once in initializeViews and shared by the listeners, the request
     * callbacks and setDataContent.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView replyNumTotal;
    private View replyNumLayout;
    private TextView replyNum;
    private View invaildReplyNumLayout;
    private TextView invaildReplyNum;
    private TextView boxesRewardNum;
    private TextView goldNumTotal;
    private TextView goldNumFromReply;
    private TextView goldNumFromAdd;
    private TextView goldNumFromRank;
    private TextView dataTipTxt;
    private TextView tomorrorDataBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the today layout, so the ids below, including today_data_tip_txt, are the same
        // ones GoldTodayDataActivity binds.
        setContentView(R.layout.activity_gold_today_data);

        // Views must be bound before listeners are attached and before firstRefresh touches
        // swipeRefreshLayout.
        initialize();
        initializeViews();
        initializeListeners();
        firstRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in initializeViews acts as the back key; the event still reaches
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initialize() {

    }

    private void initializeViews() {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(Contants.refreshColorScheme);

        // 回复需求单总数
        replyNumTotal = (TextView) findViewById(R.id.reply_num_total_tv);
        // 获取回复需求单
        replyNumLayout = findViewById(R.id.reply_number_layout);
        // Each row is an included layout with the same child ids, so lookups go through the row
        // view and labels are set in code.
        TextView replyNumLabelTV = (TextView) replyNumLayout.findViewById(R.id.item_tip_txt);
        replyNumLabelTV.setText("回复需求单数");
        replyNum = (TextView) replyNumLayout.findViewById(R.id.item_number_txt);
        View replyNumArrowIV = replyNumLayout.findViewById(R.id.icon_arrow_iv);
        replyNumArrowIV.setVisibility(View.VISIBLE);

        // 获取无效回复
        invaildReplyNumLayout = findViewById(R.id.invalid_reply_number_layout);
        TextView invaildReplyNumLabelTV = (TextView) invaildReplyNumLayout.findViewById(R.id.item_tip_txt);
        invaildReplyNumLabelTV.setText("无效回复");
        invaildReplyNum = (TextView) invaildReplyNumLayout.findViewById(R.id.item_number_txt);
        View invaildReplyNumArrowIV = invaildReplyNumLayout.findViewById(R.id.icon_arrow_iv);
        invaildReplyNumArrowIV.setVisibility(View.VISIBLE);

        // 获取宝箱奖励单数
        TextView boxesRewardNumLabelTV = (TextView) findViewById(R.id.boxes_reward_number_layout).findViewById(R.id.item_tip_txt);
        boxesRewardNumLabelTV.setText("宝箱奖励单数");
        boxesRewardNum = (TextView) findViewById(R.id.boxes_reward_number_layout).findViewById(R.id.item_number_txt);

        // 总金币
        goldNumTotal = (TextView) findViewById(R.id.gold_num_total_tv);
        // 回复获取金币
        TextView goldNumFromReplyLabelTV = (TextView) findViewById(R.id.reply_gold_number_layout).findViewById(R.id.item_tip_txt);
        goldNumFromReplyLabelTV.setText("回复获得金币");
        goldNumFromReply = (TextView) findViewById(R.id.reply_gold_number_layout).findViewById(R.id.item_number_txt);
        // 加成奖励金币
        TextView goldNumFromAddLabelTV = (TextView) findViewById(R.id.add_reward_gold_number_layout).findViewById(R.id.item_tip_txt);
        goldNumFromAddLabelTV.setText("加成奖励金币");
        goldNumFromAdd = (TextView) findViewById(R.id.add_reward_gold_number_layout).findViewById(R.id.item_number_txt);
        View goldNumFromAddSubTV = findViewById(R.id.add_reward_gold_number_layout).findViewById(R.id.item_right_bottom_tip_tv);
        goldNumFromAddSubTV.setVisibility(View.VISIBLE);
        // 排行奖励金币
        TextView goldNumFromRankLabelTV = (TextView) findViewById(R.id.rank_reward_gold_number_layout).findViewById(R.id.item_tip_txt);
        goldNumFromRankLabelTV.setText("排行奖励金币");
        goldNumFromRank = (TextView) findViewById(R.id.rank_reward_gold_number_layout).findViewById(R.id.item_number_txt);
        View goldNumFromRankSubTV = findViewById(R.id.rank_reward_gold_number_layout).findViewById(R.id.item_right_bottom_tip_tv);
        goldNumFromRankSubTV.setVisibility(View.VISIBLE);

        dataTipTxt = (TextView) findViewById(R.id.today_data_tip_txt);

        // 查看明日数据按钮
        tomorrorDataBtn = (TextView) findViewById(R.id.tomorrow_data_btn);
        // Removes the shared layout's tomorrow button, since this screen already shows tomorrow;
        // GONE also frees its space in the layout.
        tomorrorDataBtn.setVisibility(View.GONE);
    }

    private void initializeListeners() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The swipe already shows the spinner; the request follows 1000 ms later and is
                // always for tomorrow.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        requestGoldTomorrowData();
                    }
                }, 1000);
            }
        });

        // 回复需求单列表
        replyNumLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both rows open the same list screen with the tomorrow code "-1"; only the
                // invalid row adds the invalid extra.
                Intent intent = new Intent(GoldTomorrowDataActivity.this, GoldDemandListActivity.class);
                intent.putExtra(GoldDemandListActivity.TODAY_OR_TOMORROW_INTENT_KEY, GoldTodayDataActivity.dateType_tomorrow);
                startActivity(intent);
            }
        });

        // 无效回复列表
        invaildReplyNumLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoldTomorrowDataActivity.this, GoldDemandListActivity.class);
                intent.putExtra(GoldDemandListActivity.TODAY_OR_TOMORROW_INTENT_KEY, GoldTodayDataActivity.dateType_tomorrow);
                intent.putExtra(GoldDemandListActivity.ALL_OR_INVALID_INTENT_KEY, "-1"); // 无效回复
                startActivity(intent);
            }
        });
    }

    private void firstRefresh() {
        // First load: after 100 ms the spinner is turned on in code, because setRefreshing does
        // not call onRefresh, and the request runs 1000 ms later, about 1.1 s after onCreate.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        requestGoldTomorrowData();
                    }
                }, 1000);
            }
        }, 100);
    }

    /**
     * 获取金币单信息
     */
    private void requestGoldTomorrowData() {
        // Offline, no request is made and onFinish will not run, so the spinner has to be cleared
        // here.
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            toast(TipContants.network_disable);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        RequestParams params = new RequestParams();
        // Always asks for tomorrow.
        params.put("day", GoldTodayDataActivity.dateType_tomorrow);
        HttpClientUtil.post(this, HttpPorts.GOLD_DAY, params, new MyAsyncHttpResponseHandler(this, null) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // Decoded with the platform default charset before the status is read.
                String response = new String(responseBody);
                int status = getStatusCode(response);
                // A non-success status leaves the old values on screen; onFinish still stops the
                // spinner.
                if (status == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                    DataParse<GoldData> dataParse = new DataParse<GoldData>(GoldData.class);
                    GoldData data = dataParse.getData(response);
                    // Unlike the today screen there is no branch on the day: every successful
                    // response fills this screen.
                    setDataContent(data);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Only a toast; the rows keep their previous values.
                toast(TipContants.network_or_server_disable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Called after success or failure, so every sent request ends the spinner here.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    private void setDataContent(GoldData data) {
        // Counts and totals pass through getContent, so a missing field shows "--"; the analysis
        // text is set as it arrives.
        replyNumTotal.setText(getContent(data.getReplyTotal()));
        replyNum.setText(getContent(data.getReplySum()));
        invaildReplyNum.setText(getContent(data.getInvalidReply()));
        boxesRewardNum.setText(getContent(data.getBoxReply()));
        goldNumTotal.setText(getContent(data.getGoldTotal()));
        goldNumFromReply.setText(getContent(data.getGoldReply()));
        goldNumFromAdd.setText(getContent(data.getRewardGold()));
        goldNumFromRank.setText(getContent(data.getTopGold()));
        dataTipTxt.setText(data.getAnalysisDesc());
    }

    public String getContent(String str) {
        // null becomes "--"; any other string, including an empty one, is shown unchanged, e.g.
        // "7" stays "7".
        return (str == null) ? "--" : str;
    }
}

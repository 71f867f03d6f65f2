package com.velvirex.seller.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.adapter.DetailImageAdapter;
import com.velvirex.seller.entity.BuyerDemand;
import com.velvirex.seller.entity.SellerReply;
import com.velvirex.seller.util.ContentFormatUtil;
import com.velvirex.seller.util.TWActivity;

import la.velvirex.baibulibrary.util.DateUtil;
import la.velvirex.baibulibrary.view.ListGridView;

/**
 * 回复详情：我的回复（图片、货号、价格、备注）和它回复的需求
 */
public class ReplyDetailActivity extends TWActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SellerReply reply = (SellerReply) getIntent().getSerializableExtra("reply_detail_key");
        BuyerDemand demand = (BuyerDemand) getIntent().getSerializableExtra("demand_detail_intent_key");
        ((ListGridView) findViewById(R.id.reply_image_grid)).setAdapter(new DetailImageAdapter(this, reply.getUrls()));
        ((TextView) findViewById(R.id.reply_id_tv)).setText("回复编号：" + reply.getId());
        ((TextView) findViewById(R.id.reply_model_tv)).setText("货号：" + reply.getProductName());
        ((TextView) findViewById(R.id.reply_price_tv)).setText("价格：" + ContentFormatUtil.formatPrice(reply.getPrice()));
        ((TextView) findViewById(R.id.reply_desc_tv)).setText("备注：" + ContentFormatUtil.formatDescribe(reply.getDesc()));
        ((TextView) findViewById(R.id.demand_number_tv)).setText("编号：" + demand.getId());
        ((TextView) findViewById(R.id.demand_date_tv)).setText(DateUtil.getCompareTime(demand.getCreateTime()));
        ((TextView) findViewById(R.id.demand_desc_tv)).setText(ContentFormatUtil.formatDescribe(demand.getSampleDescribe()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}

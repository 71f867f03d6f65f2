/*
 * Shows a completed transaction order in read-only form. It takes a TransactionOrders object from
 * the launching Intent and uses it to fill disabled count and amount fields, a grid of order
 * images, and a panel with the buyer's demand and the reply. onCreate runs initialize before any
 * view setup, and it stops early when no order arrived, because initializeViews and
 * initializeListeners both read mTransactionOrders. initializeViews wraps the order's demand and
 * reply in a DemandAndReplys and hands it to setDemandReplyContent. The listeners open a tapped
 * image from either grid in BrowserImagesActivity, starting at the tapped position.
 */
package com.velvirex.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.adapter.DetailImageAdapter;
import com.velvirex.seller.entity.DemandAndReplys;
import com.velvirex.seller.entity.TransactionOrders;
import com.velvirex.seller.util.PictureLoader;
import com.velvirex.seller.util.TWActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.activity.BrowserImagesActivity;
import la.velvirex.baibulibrary.util.DateUtil;
import la.velvirex.baibulibrary.view.ListGridView;

/**
 * 成交订单详情页
 */
public class TransactionOrderDetailActivity extends TWActivity {
    /**
     * Extra key under which callers must put the order as a Serializable TransactionOrders.
     */
    public static final String TRANSACTION_ORDER_INTENT_KEY = "transaction_order_intent_key";
    private TransactionOrders mTransactionOrders;
    private ListGridView mOrderImageGridView;
    private DetailImageAdapter mOrderDetailAdapter;
    private MaterialEditText numberEt, moneyEt;
    private RelativeLayout selectDemandLayout;
    public View demandReplysLayout;
    public ListGridView mReplylistGridView;
    public TextView tvPhoneAddress;
    public TextView tv_describe, tv_time, tv_many_image_tip;
    public ImageView img_demand_image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_add_transaction_order);
        initialize();
        // initialize leaves the field null when the extra is missing, so returning here keeps the
        // view and listener setup from dereferencing it.
        if (mTransactionOrders == null) {
            return;
        }
        initializeViews();
        initializeListeners();
    }

    /**
     * Initialize the contents of the Activity's standard options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items gives an empty options menu; the up arrow still
        // reaches onOptionsItemSelected.
        return true;
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initializeViews arrives as android.R.id.home and behaves like
        // the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initialize() {
        Intent intent = getIntent();
        // The cast happens only when the extra exists; otherwise a toast is shown, the screen is
        // closed and mTransactionOrders stays null.
        if (intent.hasExtra(TRANSACTION_ORDER_INTENT_KEY)) {
            mTransactionOrders = (TransactionOrders) intent.getSerializableExtra(TRANSACTION_ORDER_INTENT_KEY);
        } else {
            toast("数据传输失败，请重新！");
            this.onBackPressed();
        }
    }

    private void initializeViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mOrderImageGridView = (ListGridView) findViewById(R.id.gridViewFromMediaChooser2);
        // The adapter gets the order's URL list, and the click listener passes that same list to
        // the browser, so a grid position maps to the same image there.
        mOrderDetailAdapter = new DetailImageAdapter(this, mTransactionOrders.getTransaction_order());
        mOrderImageGridView.setAdapter(mOrderDetailAdapter);
        numberEt = (MaterialEditText) findViewById(R.id.business_number_et);
        moneyEt = (MaterialEditText) findViewById(R.id.business_money_et);
        selectDemandLayout = (RelativeLayout) findViewById(R.id.select_demand_layout);
        demandReplysLayout = findViewById(R.id.demand_replys_view_layout);
        // Kept hidden here; setDemandReplyContent, called at the end of this method, makes it
        // visible.
        demandReplysLayout.setVisibility(View.GONE);
        // These lookups search inside demandReplysLayout, so they resolve to the children of the
        // demand/reply panel.
        img_demand_image = (ImageView) demandReplysLayout.findViewById(R.id.demand_image);
        tv_many_image_tip = (TextView) demandReplysLayout.findViewById(R.id.many_image_tip_layout);
        tv_time = (TextView) demandReplysLayout.findViewById(R.id.tv_timeline);
        tv_describe = (TextView) demandReplysLayout.findViewById(R.id.tv_describe);
        tvPhoneAddress = (TextView) demandReplysLayout.findViewById(R.id.tv_phone_address);
        mReplylistGridView = (ListGridView) demandReplysLayout.findViewById(R.id.gridViewFromMediaChooser);

        numberEt.setText(mTransactionOrders.getTransaction_count());
        moneyEt.setText(mTransactionOrders.getTransaction_amount());
        // The fields are filled from the order and then disabled, so the order cannot be edited
        // here.
        numberEt.setEnabled(false);
        moneyEt.setEnabled(false);
        // The demand picker is hidden because the order already fixes its demand.
        selectDemandLayout.setVisibility(View.GONE);
        // setDemandReplyContent takes a DemandAndReplys, so the order's demand and reply are
        // copied into one.
        DemandAndReplys demandAndReplys = new DemandAndReplys();
        demandAndReplys.setBuyerDemand(mTransactionOrders.getBuyerDemand());
        demandAndReplys.setReply(mTransactionOrders.getReply());
        setDemandReplyContent(demandAndReplys);
    }

    private void initializeListeners() {
        mOrderImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(
                        TransactionOrderDetailActivity.this, BrowserImagesActivity.class);
                // The cast requires the stored list to be an ArrayList at runtime; any other List
                // type throws ClassCastException.
                intent.putStringArrayListExtra(BrowserImagesActivity.URLS_INTENT_KEY,
                        (ArrayList<String>) mTransactionOrders.getTransaction_order());
                intent.putExtra(BrowserImagesActivity.POSITION_INTENT_KEY, position);
                startActivity(intent);
            }
        });
        mReplylistGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(
                        TransactionOrderDetailActivity.this, BrowserImagesActivity.class);
                intent.putStringArrayListExtra(BrowserImagesActivity.URLS_INTENT_KEY,
                        (ArrayList<String>) mTransactionOrders.getReply().getUrls());
                intent.putExtra(BrowserImagesActivity.POSITION_INTENT_KEY, position);
                startActivity(intent);
            }
        });
    }

    /**
     * Fills the demand/reply panel from demandAndReplys. It needs the view lookups from
     * initializeViews to have run, and it dereferences both getBuyerDemand() and getReply()
     * without null checks.
     */
    public void setDemandReplyContent(DemandAndReplys demandAndReplys) {
        demandReplysLayout.setVisibility(View.VISIBLE);
        TextView selectDemandTv = (TextView) selectDemandLayout.
                findViewById(R.id.select_demand_tv);
        selectDemandTv.setText("重新选择对应的需求");
        String demandDescribe = demandAndReplys.getBuyerDemand().getSampleDescribe();
        // A null, empty or whitespace-only description is replaced by the placeholder text.
        if (demandDescribe == null || demandDescribe.trim().length() == 0) {
            demandDescribe = "暂无描述";
        }
        tv_describe.setText(demandDescribe);
        tv_time.setText(DateUtil.getCompareTime(demandAndReplys.getBuyerDemand().getCreateTime()));

        List<String> imageUrls = demandAndReplys.getBuyerDemand().getUrls();
        // Only the first URL is loaded as a thumbnail. With 3 URLs the tip reads "3张图" and is
        // shown; with exactly 1 it is hidden; with a null or empty list the tip is hidden and the
        // default image is used.
        if (imageUrls != null && imageUrls.size() > 0) {
            if (imageUrls.size() > 1) {
                tv_many_image_tip.setText(imageUrls.size() + "张图");
                tv_many_image_tip.setVisibility(View.VISIBLE);
            } else {
                tv_many_image_tip.setVisibility(View.GONE);
            }
            PictureLoader.load(this, img_demand_image, imageUrls.get(0));
        } else {
            tv_many_image_tip.setVisibility(View.GONE);
            img_demand_image.setImageResource(R.drawable.default_no_img);
        }

        tvPhoneAddress.setText(demandAndReplys.getBuyerDemand().getAddress());
        List<String> imgUrls = demandAndReplys.getReply().getUrls();
        // This local adapter shadows the field of the same name; the field keeps the order image
        // grid's adapter.
        DetailImageAdapter mOrderDetailAdapter = new DetailImageAdapter(this, imgUrls, true);
        mReplylistGridView.setAdapter(mOrderDetailAdapter);
    }
}

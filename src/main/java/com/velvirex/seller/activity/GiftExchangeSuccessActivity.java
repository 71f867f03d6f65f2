/*
 * Shows the result of a successful gold exchange: a title, an optional exchange code and a
 * description, all taken from the GiftExchangeSuccess extra that GiftExchangeActivity puts under
 * GIFT_EXCHANGE_SUCCESS_INTENT_KEY. initialize must read that extra before initializeViews fills
 * the views. The copy button later reads the same object to put the code on the clipboard, and
 * both the back button and the up arrow simply call onBackPressed.
 */
package com.velvirex.seller.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.GiftExchangeSuccess;
import com.velvirex.seller.util.TWActivity;

public class GiftExchangeSuccessActivity extends TWActivity {

    public static final String GIFT_EXCHANGE_SUCCESS_INTENT_KEY = "gift_exchange_success";

    private GiftExchangeSuccess giftExchangeSuccess;

    private TextView exchangeTitleTv;

    private LinearLayout exchangeCodeLayout;

    private TextView exchangeCodeTv;

    private TextView exchangeDescTv;

    private Button copyBtn;

    private Button backBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_exchange_success);

        initialize();
        initializeViews();
        initializeListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    private void initialize() {
        Intent intent = getIntent();
        // A missing extra only shows a toast. The screen stays open, and initializeViews then
        // leaves every view as the layout defines it.
        if (intent.hasExtra(GIFT_EXCHANGE_SUCCESS_INTENT_KEY)) {
            giftExchangeSuccess = (GiftExchangeSuccess) intent
                    .getSerializableExtra(GIFT_EXCHANGE_SUCCESS_INTENT_KEY);
        } else {
            toast("获取数据失败，请重试");
        }
    }

    private void initializeViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        exchangeTitleTv = (TextView) findViewById(R.id.exchange_title_tv);
        exchangeCodeLayout = (LinearLayout) findViewById(R.id.gift_exchange_code_layout);
        exchangeCodeTv = (TextView) findViewById(R.id.gift_exchange_code);
        exchangeDescTv = (TextView) findViewById(R.id.gift_exchange_success_desc);
        copyBtn = (Button) findViewById(R.id.copy_code_btn);
        backBtn = (Button) findViewById(R.id.back_to_gold_mall_btn);

        if (giftExchangeSuccess != null) {
            exchangeTitleTv.setText(giftExchangeSuccess.getChangeTitle());

            String changeCode = giftExchangeSuccess.getChangeCode();
            // A null code leaves the code row at its layout visibility; a code such as ABC is
            // shown as 兑换码：ABC.
            if (changeCode != null) {
                exchangeCodeLayout.setVisibility(View.VISIBLE);
                exchangeCodeTv.setText("兑换码：" + changeCode);
            }

            exchangeDescTv.setText(giftExchangeSuccess.getChangeDesc());
        }
    }

    private void initializeListeners() {
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                // setText copies the raw code, without the 兑换码： prefix shown on screen.
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(giftExchangeSuccess.getChangeCode());
                toast("兑换码成功复制到粘贴板");
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the previous screen, which is the exchange form when this screen was
                // opened from GiftExchangeActivity.
                onBackPressed();
            }
        });
    }

}

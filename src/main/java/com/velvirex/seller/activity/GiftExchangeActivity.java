/*
 * Lets the user spend a gold-mall exchange on phone credit, a WeChat red packet or an Alipay red
 * packet. onCreate reads the exchange type and the exchange info from the launching Intent.
 * initializeViews then reshapes one shared form for that type, and initializeListeners wires the
 * amount options and the submit button. On submit, sumbitGiftExchange checks the account fields
 * and the chosen amount, posts them to HttpPorts.GOLD_CHANGE, and on a success status code opens
 * GiftExchangeSuccessActivity with the parsed result.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.GiftExchangeSuccess;
import com.velvirex.seller.entity.GoldGiftExchangeInfo;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.PictureLoader;
import com.velvirex.seller.util.StringUtils;
import com.velvirex.seller.util.TWActivity;
import com.velvirex.seller.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.util.PreferenceUtils;

import org.apache.http.Header;

public class GiftExchangeActivity extends TWActivity {

    // 兑换话费
    public static final int EXCHANGE_TYPE_FARE = 1;

    // 兑换微信红包
    public static final int EXCHANGE_TYPE_WECHAT = 2;

    // 兑换支付宝红包
    public static final int EXCHANGE_TYPE_ALIPAY = 3;

    // 选择兑换的类型
    public static final String EXCHANGE_TYPE_INTENT_KEY = "exchange_type";

    /**
     * Intent extra key for the serialized GoldGiftExchangeInfo; the launching Intent must carry it
     * together with EXCHANGE_TYPE_INTENT_KEY.
     */
    public static final String EXCHANGE_INFO_INTENT_KEY = "exchange_info";

    /**
     * Stays -1 until initialize reads the extra; any value other than 1, 2 or 3 matches no branch
     * in initializeViews, so the default phone-credit title is kept and the layout is left as
     * inflated.
     */
    private int exchangeType = -1;

    /**
     * Supplies the exchange id sent to the server, the rule text and the prize image.
     */
    private GoldGiftExchangeInfo goldGiftExchangeInfo;

    private ImageView exchangeImage;

    private TextView selectMoneyTv;

    private CheckedTextView fiftyCheckBox;

    private CheckedTextView oneHundredCheckBox;

    private CheckedTextView twoHundredCheckBox;

    private CheckedTextView customCheckBox;
    
    private EditText customEdit;

    private TextView accountTipTv;
    
    private EditText accountEdit;

    private TextView accountNameTipTv;
    
    private EditText accountNameEdit;

    private TextView exchangeRuleTv;
    
    private Button exchangeBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before initializeViews looks up the views. initialize has to
        // fill exchangeType and goldGiftExchangeInfo before initializeViews branches on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_exchange);
        initialize();
        initializeViews();
        initializeListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow, enabled in initializeViews, behaves like the back key.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    private void initialize() {
        Intent intent = getIntent();
        // A missing extra shows a toast and requests going back, but the method keeps running, so
        // the second extra is still checked.
        if (intent.hasExtra(EXCHANGE_TYPE_INTENT_KEY)) {
            exchangeType = intent.getIntExtra(EXCHANGE_TYPE_INTENT_KEY, -1);
        } else {
            toast("数据传输失败，请重试！");
            onBackPressed();
        }
        
        if (intent.hasExtra(EXCHANGE_INFO_INTENT_KEY)) {
            goldGiftExchangeInfo = (GoldGiftExchangeInfo) intent
                    .getSerializableExtra(EXCHANGE_INFO_INTENT_KEY);
        } else {
            toast("数据传输失败，请重试！");
            onBackPressed();
        }
    }

    private void initializeViews() {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        exchangeImage = (ImageView) findViewById(R.id.exchage_image_layout);
        selectMoneyTv = (TextView) findViewById(R.id.please_select_money_txt);
        fiftyCheckBox = (CheckedTextView) findViewById(R.id.fifty_money_btn);
        oneHundredCheckBox = (CheckedTextView) findViewById(R.id.hundred_money_btn);
        twoHundredCheckBox = (CheckedTextView) findViewById(R.id.two_hundred_money_btn);
        customCheckBox = (CheckedTextView) findViewById(R.id.custom_money_btn);
        customEdit = (EditText) findViewById(R.id.custom_money_edit);
        accountTipTv = (TextView) findViewById(R.id.please_input_account);
        accountEdit = (EditText) findViewById(R.id.account_edit);
        accountNameTipTv = (TextView) findViewById(R.id.please_input_account_name);
        accountNameEdit = (EditText) findViewById(R.id.account_name_edit);
        exchangeRuleTv = (TextView) findViewById(R.id.exchange_rule_tv);
        exchangeBtn = (Button) findViewById(R.id.open_gold_mall_tv);
        
        // Phone credit hides the custom amount and asks for a mobile number. WeChat hides the
        // account row, so its account is sent as an empty string. Alipay shows the account-name
        // row and pre-fills both fields from the values the last successful Alipay exchange saved.
        String title = "兑换话费";
        if (exchangeType == EXCHANGE_TYPE_FARE) {
            title = "兑换话费";
            selectMoneyTv.setText("请选择充值金额");
            customCheckBox.setVisibility(View.GONE);
            accountEdit.setHint("请输入手机号");
        } else if (exchangeType == EXCHANGE_TYPE_WECHAT) {
            title = "兑换微信红包";
            selectMoneyTv.setText("请选择兑换金额");
            customCheckBox.setVisibility(View.VISIBLE);
            accountTipTv.setVisibility(View.GONE);
            accountEdit.setVisibility(View.GONE);
        } else if (exchangeType == EXCHANGE_TYPE_ALIPAY) {
            title = "兑换支付宝红包";
            selectMoneyTv.setText("请选择兑换金额");
            customCheckBox.setVisibility(View.VISIBLE);
            accountTipTv.setText("请输入支付宝账号");
            accountEdit.setHint("请输入支付宝账号");
            accountNameTipTv.setVisibility(View.VISIBLE);
            accountNameEdit.setVisibility(View.VISIBLE);
            
            String payName = PreferenceUtils.getPrefString(this, Contants.PRE_ALIPAY_NAME_KEY, "");
            accountNameEdit.setText(payName);
            String payAccount = PreferenceUtils.getPrefString(this, Contants.PRE_ALIPAY_ACCOUNT_KEY,"");
            accountEdit.setText(payAccount);
        }
        setTitle(title);

        // 渲染奖品兑换规则
        exchangeRuleTv.setText(goldGiftExchangeInfo.getDesc());

        // 渲染奖品图片
        PictureLoader.load(this,exchangeImage, goldGiftExchangeInfo.getImg(),
                1);
        
        // 默认选择50元
        setCheckBoxStatus(fiftyCheckBox);
    }

    private void initializeListeners() {
        // Each of the three fixed amounts hides the custom amount field, and only the custom
        // option shows it; its text is read only while the custom option is checked.
        fiftyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckBoxStatus(fiftyCheckBox);
                customEdit.setVisibility(View.GONE);
            }
        });
        
        oneHundredCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckBoxStatus(oneHundredCheckBox);
                customEdit.setVisibility(View.GONE);
            }
        });
        
        twoHundredCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckBoxStatus(twoHundredCheckBox);
                customEdit.setVisibility(View.GONE);
            }
        });
        
        customCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckBoxStatus(customCheckBox);
                customEdit.setVisibility(View.VISIBLE);
            }
        });


        
        exchangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sumbitGiftExchange();
            }
        });
    }

    /**
     * 只选中指定的金额选项
     */
    private void setCheckBoxStatus(CheckedTextView checkBox) {
        // Clearing all four options before checking the chosen one keeps exactly one checked,
        // which the amount chain in sumbitGiftExchange relies on.
        fiftyCheckBox.setChecked(false);
        oneHundredCheckBox.setChecked(false);
        twoHundredCheckBox.setChecked(false);
        customCheckBox.setChecked(false);
        checkBox.setChecked(true);
    }

    
    /**
     * 金币兑换奖品
     */
    private void sumbitGiftExchange() {

        String changeId = goldGiftExchangeInfo.getExchangeId();
        String account = accountEdit.getText().toString();
        String amount = null;
        // The account name is read for every type and always sent, even when its row is hidden.
        String accountName = accountNameEdit.getText().toString();
        
        // Phone credit needs a non-empty number that passes StringUtils.isMobileNO, and Alipay
        // needs both account and name. WeChat skips the account checks entirely.
        if (exchangeType == EXCHANGE_TYPE_FARE){
            if (StringUtils.isEmpty(account)) {
                toast("请填写您的手机号码");
                return;
            } else if (!StringUtils.isMobileNO(account)) {
                toast("请填写正确的手机号码");
                return;
            }
        }else if (exchangeType == EXCHANGE_TYPE_ALIPAY) {
            if (StringUtils.isEmpty(account)) {
                toast("请填写支付宝账号");
                return;
            }
            if (StringUtils.isEmpty(accountName)){
                toast("请填写支付宝姓名");
                return;
            }
        }

        // The first checked option wins. Because setCheckBoxStatus leaves only one option checked,
        // amount ends as "50", "100", "200" or the custom text.
        if (fiftyCheckBox.isChecked()) {
            amount = "50";
        } else if (oneHundredCheckBox.isChecked()) {
            amount = "100";
        } else if (twoHundredCheckBox.isChecked()) {
            amount = "200";
        } else if (customCheckBox.isChecked()) {
            amount = customEdit.getText().toString();
            if (StringUtils.isEmpty(amount)) {
                toast("请输入自定义金额");
                return;
            } else {
                try {
                    // A custom amount must parse as an int and exceed 200. For example, "300"
                    // passes and is sent as the text "300". "200" and "150" fail the range check.
                    // "12.5" or a number too large for an int throws and is reported as not an
                    // integer.
                    int amountValue = Integer.parseInt(amount);
                    if (amountValue <= 200) {
                        toast("自定义金额必须大于200");
                        return;
                    }
                } catch (Exception e) {
                    toast("输入的自定义金额必须为大于200的整数");
                    return;
                }
            }
        }

        // Network availability is checked only after every input check has passed.
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            ToastUtil.showToastShort(this, TipContants.network_disable);// 默认显示时间较短
            return;
        } else {
            // All four fields are sent for every type; for example, a WeChat exchange sends an
            // empty account string.
            RequestParams params = new RequestParams();
            params.put("changeId", changeId);// 兑换id
            params.put("account", account);// 兑换帐号(要兑换到的帐号,例如:手机号码)
            params.put("amount", amount);// 兑换金额
            params.put("accountName", accountName);// 账号姓名
            HttpClientUtil.post(this, HttpPorts.GOLD_CHANGE,
                    params, new MyAsyncHttpResponseHandler(this, "正在兑换中...") {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                byte[] responseBody) {
                            super.onSuccess(statusCode, headers, responseBody);
                            // The body is decoded with the platform default charset, and its
                            // result code is read by the handler's getStatusCode.
                            String resonseJsonStr = new String(responseBody);
                            int resultCode = getStatusCode(resonseJsonStr);
                            // Only the success code leads to the success screen; any other code
                            // ends this override with no further action here.
                            if (resultCode == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                                // The Alipay name and account are saved only after success, so the
                                // next Alipay form is pre-filled with details the server accepted.
                                if (exchangeType == EXCHANGE_TYPE_ALIPAY){
                                    PreferenceUtils.setPrefString(GiftExchangeActivity.this, Contants.PRE_ALIPAY_NAME_KEY,
                                            accountName);
                                    PreferenceUtils.setPrefString(GiftExchangeActivity.this, Contants.PRE_ALIPAY_ACCOUNT_KEY,
                                            account);
                                }
                                // The parsed GiftExchangeSuccess is passed as an extra under the
                                // key that GiftExchangeSuccessActivity reads back with
                                // getSerializableExtra.
                                DataParse<GiftExchangeSuccess> dataParse = new DataParse<GiftExchangeSuccess>(
                                        GiftExchangeSuccess.class);
                                GiftExchangeSuccess giftExchangeSuccess = dataParse
                                        .getData(resonseJsonStr);
                                Intent intent = new Intent(GiftExchangeActivity.this,
                                        GiftExchangeSuccessActivity.class);
                                intent.putExtra(GiftExchangeSuccessActivity.GIFT_EXCHANGE_SUCCESS_INTENT_KEY, giftExchangeSuccess);
                                // This activity is not finished, so pressing back on the success
                                // screen returns to this filled form.
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                byte[] responseBody, Throwable error) {
                            // Every HTTP failure shows the same generic network-or-server toast;
                            // the status code and the error are not inspected here.
                            super.onFailure(statusCode, headers, responseBody, error);
                            ToastUtil.showToastShort(GiftExchangeActivity.this,
                                    TipContants.network_or_server_disable);// 默认显示时间较短
                        }
                    });
        }

    }

}

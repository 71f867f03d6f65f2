/*
 * Asks the server whether the gold reward can be opened, loads the rules page URL from the reply
 * into a WebView, and offers a bottom button that sends the open request. onCreate finds the
 * views, configures the WebView and then sends the status request; the error view's refresh button
 * repeats that request. If the reply says the reward is already open, a preference flag is set and
 * GoldMallActivity replaces this screen. A successful open request sets the same flag and shows a
 * dialog that leads there.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.CroutonShow;
import com.velvirex.seller.util.TWActivity;
import com.loopj.android.http.RequestParams;

import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.util.PreferenceUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Describe: 开通 金币奖励 用 webview 展示页面
 */
public class OpenGoldMallActivity extends TWActivity {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Shown from the start to the end of the status request only.
     */
    private View loadView;
    /**
     * Shared by the offline path and by both requests' failure handlers; its refresh button always
     * repeats the status request.
     */
    private View errorView;
    private TextView errorTxt;
    private Button errorBtn;

    // 是否开通金币奖励
    private TextView openGoldMallTip;

    //底部开通
    private LinearLayout openGoldMallLayout;
    // 当不能开通时 需要提醒
    private TextView errorOpenTipTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_gold_mall);
        findViews();
        initialize();
        requestData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // For home, onBackPressed is called and the superclass result is still returned.
        return super.onOptionsItemSelected(item);
    }

    private void findViews() {
        setTitle("开通金币奖励");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        errorOpenTipTxt = (TextView) findViewById(R.id.error_tip_txt);

        // webView控件
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.browser_progress_bar);
        loadView = findViewById(R.id.view_loading_layout);
        errorView = findViewById(R.id.errorView);
        errorTxt = (TextView) errorView.findViewById(R.id.textViewMessage);
        errorBtn = (Button) errorView.findViewById(R.id.buttonError);
        // Clicking hides the error view before retrying; if the retry fails, the error view is
        // shown again.
        errorBtn.setText("刷新");
        errorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                requestData();
            }
        });

        // 获取控件
        openGoldMallTip = (TextView) findViewById(R.id.open_gold_mall_tv);

        openGoldMallLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        // Stays hidden until a successful status reply says the reward can be opened.
        openGoldMallLayout.setVisibility(View.GONE);
        openGoldMallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoldMallRequest();
            }
        });
    }

    private void initialize() {
        webView.getSettings().setJavaScriptEnabled(true);//启用 JavaScript
        webView.getSettings().setSupportZoom(true);//网页是否支持放大缩小
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);//设置缩放的级别
        webView.getSettings().setBuiltInZoomControls(true);//设置显示缩放按钮
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置单列布局
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link inside this WebView and returns true, so navigation stays on
                // this screen.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * 初始化请求
     */
    private void requestData() {
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            // When offline, both the alert and the error view are shown, and the refresh button
            // can retry later.
            showAppMsg(TipContants.network_disable);
            errorView.setVisibility(View.VISIBLE);
            errorTxt.setText(TipContants.network_disable);
        } else {
            RequestParams params = new RequestParams();
            HttpClientUtil.post(this, HttpPorts.IS_OPEN_GOLD, params, new MyAsyncHttpResponseHandler(this, null) {
                @Override
                public void onStart() {
                    super.onStart();
                    loadView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    loadView.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    String content = new String(responseBody);
                    int requestStatus = getStatusCode(content);
                    // A non-success status changes nothing visible except hiding the loading view
                    // in onFinish.
                    if (requestStatus == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                        try {
                            JSONObject jo = new JSONObject(content);
                            //开通金币奖励的规则
                            final String goldRuleMomeUrl = jo.optString("goldRuleMemo");
                            webView.loadUrl(goldRuleMomeUrl);

                            // Shown here first, then hidden again below when canOpen is false.
                            openGoldMallLayout.setVisibility(View.VISIBLE);

                            // optBoolean gives false for a missing or non-boolean field, so a
                            // reply without canOpen shows the tip and hides the button.
                            boolean canOpen = jo.optBoolean("canOpen");
                            if (!canOpen) {
                                errorOpenTipTxt.setVisibility(View.VISIBLE);
                                // The tip text is the status message taken from the same reply.
                                errorOpenTipTxt.setText(getStatusMessage(content));
                                openGoldMallLayout.setVisibility(View.GONE);
                            } else {
                                errorOpenTipTxt.setVisibility(View.GONE);
                                openGoldMallLayout.setVisibility(View.VISIBLE);
                                // 是否 开通金币奖励
                                boolean isOpenGold = jo.optBoolean("open");
                                if (isOpenGold) {
                                    PreferenceUtils.setPrefBoolean(OpenGoldMallActivity.this, Contants.PRE_IS_OPEN_GOLD, true);
                                    Intent openGoldIntent = new Intent(OpenGoldMallActivity.this, GoldMallActivity.class);
                                    startActivity(openGoldIntent);
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged; the screen keeps whatever visibility
                            // was set before the exception.
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    errorView.setVisibility(View.VISIBLE);
                    errorTxt.setText(TipContants.network_or_server_disable);
                }
            });
        }
    }


    private void openGoldMallRequest() {
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            showAppMsg(TipContants.network_disable);
        } else {
            RequestParams params = new RequestParams();
            HttpClientUtil.post(this, HttpPorts.OPEN_GOLD_MALL, params, new MyAsyncHttpResponseHandler(this, "正在开通中...") {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    String content = new String(responseBody);
                    int requestStatus = getStatusCode(content);
                    try {
                        JSONObject jo = new JSONObject(content);
                        // 开通结果说明
                        String openDesc = jo.optString("message");

                        if (requestStatus == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                            // 开通成功之后
                            PreferenceUtils.setPrefBoolean(OpenGoldMallActivity.this, Contants.PRE_IS_OPEN_GOLD, true);
                            //提示用户已经开通成功了
                            showOpenSuccessDialog(true, openDesc);
                            // 底部 显示已开通
                            openGoldMallTip.setText("已开通");
                            // Only the text and clickability change here; the bottom button stays
                            // visible and can be tapped again.
                            openGoldMallTip.setClickable(true);
                        } else {
                            showOpenSuccessDialog(false, openDesc);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    // A failed open request reuses the status error view, whose refresh button
                    // reruns the status request, not this one.
                    errorView.setVisibility(View.VISIBLE);
                    errorTxt.setText(TipContants.network_or_server_disable);
                }
            });
        }

    }

    // 提醒开通成功还是失败
    private void showOpenSuccessDialog(final boolean isSuccess, String open_desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(open_desc);
        // The dialog cannot be dismissed with the back key, so it closes only through its single
        // button.
        builder.setCancelable(false);
        builder.setPositiveButton(isSuccess ? "立即前往" : "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a successful open moves on to GoldMallActivity and closes this screen; on
                // failure the button just dismisses the dialog.
                if (isSuccess) {
                    // 进入
                    Intent intent = new Intent(OpenGoldMallActivity.this, GoldMallActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        Dialog updateDialog = builder.create();
        updateDialog.show();
    }

    private void showAppMsg(String msg) {
        // A null message is ignored, so no empty alert appears.
        if (msg != null) {
            CroutonShow.alert(this, msg, R.id.crouton_parent_open_gold_mall);
        }
    }

    private class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden. Any other value makes it visible again and sets its
            // progress; for example, 40 shows the bar at 40.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }


}

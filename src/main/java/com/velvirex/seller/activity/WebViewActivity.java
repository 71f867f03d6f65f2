/*
 * An in-app browser that loads a URL from the Intent and appends stored login parameters when the
 * host is the app's own domain. Every link the page follows goes through shouldOverrideUrlLoading,
 * which adds the same parameters and records the address in lastUrl. CustomWebChromeClient drives
 * the progress bar, the Refresh action reloads the page, and onKeyDown decides whether the back
 * key leaves the screen or steps back through page history.
 */
package com.velvirex.seller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velvirex.seller.R;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.TWActivity;

import la.velvirex.baibulibrary.util.PreferenceUtils;
import la.velvirex.baibulibrary.util.ToastUtil;

public class WebViewActivity extends TWActivity {

    public static final String URL_INTENT_KEY = "url_intent_key";
    public static final String TITLE_INTENT_KEY = "title_intent_key";

    private WebView webView;
    private ProgressBar progressBar;
    private String title = "";
    private String url = "";
    /**
     * The most recent address requested through init or a link click. onKeyDown compares it with
     * url; it is not updated by goBack.
     */
    private String lastUrl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_my);
        findViews();
        init();
        initTitleBar();
        setStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is only hidden here, not destroyed.
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The single Refresh action has no id, so onOptionsItemSelected recognises it by its
        // title.
        menu.add("刷新").setTitle("刷新")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        CharSequence title = item.getTitle();
        if ("刷新".equals(title)) {
            webView.reload();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void findViews() {
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.browser_progress_bar);
    }

    private void init() {

        Intent intent = getIntent();
        if (intent.hasExtra(TITLE_INTENT_KEY)) {
            title = intent.getStringExtra(TITLE_INTENT_KEY);
        }
        // When the extra is absent, the title stays as the empty default.
        setTitle(title);

        if (intent.hasExtra(URL_INTENT_KEY)) {
            url = intent.getStringExtra(URL_INTENT_KEY);
            url = addVelvirexHttpParam(url);
            lastUrl = url;
        } else {
            ToastUtil.showToastShort(this, "网址为空！");
            onBackPressed();
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the rewritten address keeps navigation inside this
                // WebView and makes followed links carry the parameters too.
                String tempUrl = addVelvirexHttpParam(url);
                lastUrl = tempUrl;
                view.loadUrl(tempUrl);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    private void initTitleBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Appends bid, ticket, accessToken and source=android from preferences; missing values become
     * "null" text and sid becomes -1. An address ending in /page gets "?bid=…", and one containing
     * "?a=1" gets "&bid=…". Addresses already containing "bid=" are left as they are, so repeated
     * rewrites do not duplicate the parameters. Hosts other than the checked domain and its
     * subdomains, a host that cannot be parsed, and null input are all returned unchanged.
     */
    private String addVelvirexHttpParam(String httpUrl) {
        if (httpUrl != null) {
            String accessToken = PreferenceUtils.getPrefString(this, Contants.PRE_PARAM_ACCESSTOKEN, null);
            String ticket = PreferenceUtils.getPrefString(this, Contants.PRE_PARAM_TICKET, null);
            int sid = PreferenceUtils.getPrefInt(this, Contants.PRE_PARAM_SID, -1);
            String param = "bid=" + sid + "&ticket=" + ticket + "&accessToken=" + accessToken + "&source=android";
            String host = Uri.parse(httpUrl).getHost();
            if (host != null && (host.equals("seller.example") || host.endsWith(".seller.example"))) {
                if (httpUrl.contains("bid=")) {
                    // the address already carries the login parameters
                } else if (httpUrl.contains("?")) {
                    httpUrl += "&" + param;
                } else {
                    httpUrl += "?" + param;
                }
            }
        }
        return httpUrl;
    }

    private class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 100 hides the bar; any lower value shows it again and sets its progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // When history exists and lastUrl still equals the starting url, the screen is closed;
            // otherwise the WebView steps back one page.
            boolean isOrigin = url.equals(lastUrl);
            if (isOrigin) {
                onBackPressed();
                return super.onKeyDown(keyCode, event);
            } else {
                webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}

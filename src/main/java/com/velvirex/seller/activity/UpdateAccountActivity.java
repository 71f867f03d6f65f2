/*
 * Collects an account, a name and a mobile number and posts them to HttpPorts.UPDATE_ACCOUNT.
 * Submission runs onClick for btnRight → sumbit → isFull → network check → POST. A success status
 * shows a toast and closes the screen; any other status shows the server's message in a Crouton
 * alert. initializeListeners registers nothing, and the shown code never sets this activity as a
 * click listener, so onClick runs only if the activity is registered elsewhere.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.CroutonShow;
import com.velvirex.seller.util.StringUtils;
import com.velvirex.seller.util.TWActivity;
import com.loopj.android.http.RequestParams;

import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.view.InfoLinearLayout;

import org.apache.http.Header;

public class UpdateAccountActivity extends TWActivity implements View.OnClickListener {
    private InfoLinearLayout userAccountLayout, userNameLayout, userMobileLayout;
    private TextView addAccountTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        initialize();
        initializeViews();
        initializeListeners();
    }

    private void initialize() {
    }

    private void initializeViews() {
        setTitle("添加帐号");
        userAccountLayout = (InfoLinearLayout) findViewById(R.id.user_account);
        userNameLayout = (InfoLinearLayout) findViewById(R.id.user_name);
        userMobileLayout = (InfoLinearLayout) findViewById(R.id.user_mobile);
        addAccountTip = (TextView) findViewById(R.id.add_account_tip);
        // The tip view exists in the layout but stays hidden on this screen.
        addAccountTip.setVisibility(View.GONE);
    }

    private void initializeListeners() {
    }

    @Override
    public void onClick(View v) {
        // Only btnRight triggers submission; every other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.btnRight:
                sumbit();
                break;
            default:
                break;
        }
    }

    private void sumbit() {
        String userAccount = userAccountLayout.getText();
        String userName = userNameLayout.getText();;
        String userMobile = userMobileLayout.getText();
        // On false, isFull has already shown the alert for the first empty field, so nothing more
        // is done here.
        if (isFull(userAccount, userName, userMobile)) {
            // When there is no network, the alert replaces the request and nothing is sent.
            if (!CheckNetUtil.isNetworkAvailable(this)) {
                showAppMsgAlert(getString(R.string.network_disable));
            } else {
                // The form keys c, usr and m carry the account, the name and the mobile number, in
                // that order.
                RequestParams params = new RequestParams();
                params.put("c", userAccount);
                params.put("usr", userName);
                params.put("m", userMobile);
                HttpClientUtil.post(this,
                        HttpPorts.UPDATE_ACCOUNT,
                        params, new MyAsyncHttpResponseHandler(this, getString(R.string.data_sumbiting)) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                super.onSuccess(statusCode, headers, responseBody);
                                // The body is decoded with the platform default charset, and the
                                // status code and message are parsed from that text by the
                                // handler's helpers.
                                String result = new String(responseBody);
                                int statuCode = getStatusCode(result);
                                String statuMessage = getStatusMessage(result);
                                if (statuCode == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                                    UpdateAccountActivity.this.toast("成功更新帐号！");
                                    UpdateAccountActivity.this.onBackPressed();
                                } else {
                                    UpdateAccountActivity.this.showAppMsgAlert(statuMessage);
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * Checks the account, then the name, then the mobile number, and stops at the first empty one.
     * For example, a filled account and an empty name show only the name alert, and the mobile
     * number is never checked.
     */
    private boolean isFull(String userAccount, String userName, String userMobile) {
        boolean isFull = false;
        if (StringUtils.isEmpty(userAccount)) {
            showAppMsgAlert("帐号不能为空！");
        } else if (StringUtils.isEmpty(userName)) {
            showAppMsgAlert("姓名不能为空！");
        } else if (StringUtils.isEmpty(userMobile)) {
            showAppMsgAlert("手机不能为空！");
        } else {
            isFull = true;
        }

        return isFull;
    }

    private void showAppMsgAlert(String message) {
        // Alerts are attached to the crouton_parent_account container in this layout.
        CroutonShow.alert(this, message, R.id.crouton_parent_account);
    }
}

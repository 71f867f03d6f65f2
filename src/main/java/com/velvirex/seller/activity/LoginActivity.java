package com.velvirex.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.velvirex.seller.R;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.HttpPorts;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.LoginUtil;
import com.velvirex.seller.util.StringUtils;
import com.velvirex.seller.util.TWActivity;

import la.velvirex.baibulibrary.util.AnimUtil;
import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.util.PreferenceUtils;

import org.apache.http.Header;

/**
 * 登录：保存了密码时自动登录
 */
public class LoginActivity extends TWActivity {
    private EditText accountEt;
    private EditText passwordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountEt = (EditText) findViewById(R.id.login_account);
        passwordEt = (EditText) findViewById(R.id.login_password);
        Button loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        String account = PreferenceUtils.getPrefString(this, Contants.PRE_LOGIN_USERNAME, "");
        String password = PreferenceUtils.getPrefString(this, Contants.PRE_LOGIN_PASSWORD, "");
        accountEt.setText(account);
        if (!StringUtils.isEmpty(account) && !StringUtils.isEmpty(password)) {
            passwordEt.setText(password);
            login();
        }
    }

    private void login() {
        final String account = accountEt.getText().toString().trim();
        final String password = passwordEt.getText().toString();
        if (StringUtils.isEmpty(account)) {
            refuse(accountEt, "请输入帐号");
            return;
        }
        if (StringUtils.isEmpty(password)) {
            refuse(passwordEt, "请输入密码");
            return;
        }
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            toast(getString(R.string.network_disable));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("c", account);
        params.put("pwd", password);
        HttpClientUtil.post(HttpPorts.LOGIN_ACCOUNT, params, new MyAsyncHttpResponseHandler(this, "正在登录...") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                String content = new String(responseBody);
                int status = getStatusCode(content);
                if (status == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                    PreferenceUtils.setPrefString(LoginActivity.this, Contants.PRE_LOGIN_USERNAME, account);
                    PreferenceUtils.setPrefString(LoginActivity.this, Contants.PRE_LOGIN_PASSWORD, password);
                    LoginUtil.saveLoginInfo(LoginActivity.this, content);
                    LoginUtil.loginHuanXin(LoginActivity.this);
                    // push hands its client id to PushReceiver, which binds it to this login
                    PushManager.getInstance().initialize(getApplicationContext());
                    startActivity(new Intent(LoginActivity.this, MainTabActivity.class));
                    finish();
                } else if (status == Contants.REQUEST_STATUS_CODE_ERROR) {
                    // a wrong password is not tried again by itself
                    PreferenceUtils.setPrefString(LoginActivity.this, Contants.PRE_LOGIN_PASSWORD, "");
                }
            }
        });
    }

    /** A field left empty: shake it and say what is missing. */
    private void refuse(EditText field, String tip) {
        field.requestFocus();
        AnimUtil.shake(this, field);
        toast(tip);
    }
}

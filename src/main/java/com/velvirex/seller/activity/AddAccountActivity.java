/*
 * Collects an account, a name and a mobile number for a new sub-account, validates them and posts
 * them to the server. Tapping the 提交 menu item calls sumbit, which reads the three fields, runs
 * isFull, checks the network and then sends the request. A server success sets RESULT_SUCCESS_CODE
 * and goes back, while a transport failure opens reSumbitDialog, which reruns sumbit.
 * AccountListActivity reloads its list when it receives that result code.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.CroutonShow;
import com.velvirex.seller.util.MyDialog;
import com.velvirex.seller.util.StringUtils;
import com.velvirex.seller.util.TWActivity;
import com.loopj.android.http.RequestParams;

import la.velvirex.baibulibrary.util.AnimUtil;
import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.view.InfoLinearLayout;

import org.apache.http.Header;

/**
 *添加子账号界面
 *
 */
public class AddAccountActivity extends TWActivity {
    /**
     * Result code checked by AccountListActivity.onActivityResult to decide whether to reload the
     * list.
     */
    public final static int RESULT_SUCCESS_CODE = 102;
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// The item is titled 提交, and onOptionsItemSelected matches that same title to submit.
		menu.add("提交").setTitle("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean back = true;
		CharSequence itemTitle = item.getTitle();
		if ("提交".equals(itemTitle)) {
			sumbit();
		}else {
			if (item.getItemId() == android.R.id.home) {
				this.onBackPressed();
			}
			back = super.onOptionsItemSelected(item);
		}
		return back;
	}

	/**
	 *变量初始化
	 */
	private void initialize() {
	}

	/**
	 *视图初始化
	 */
	private void initializeViews() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		userAccountLayout = (InfoLinearLayout)findViewById(R.id.user_account);
        userNameLayout = (InfoLinearLayout)findViewById(R.id.user_name);
        userMobileLayout = (InfoLinearLayout)findViewById(R.id.user_mobile);
        // The mobile field gets a numeric input type; isFull still checks the number's format.
        userMobileLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        addAccountTip = (TextView) findViewById(R.id.add_account_tip);
        // Html.fromHtml renders the font tag, so the default password appears in the given color.
        addAccountTip.setText(Html.fromHtml("注：新添加的帐号默认密码为  <font color='#FE7F89'>123456</font>"));

		setEditTextChange();
	}

	/**
	 *事件监听初始化
	 */
	private void initializeListeners() {
	}

    /**
     * 设置文本改变监听
     */
    private void setEditTextChange() {
        // Passes all three edit texts to the inherited setTextChange helper.
        setTextChange(userAccountLayout.getEditText(), userNameLayout.getEditText(), userMobileLayout.getEditText());
    }

    /**
     * 提交
     */
    private void sumbit() {
        final String userAccount = userAccountLayout.getText();
        final String userName = userNameLayout.getText();
        final String userMobile = userMobileLayout.getText();
        // isFull shows its own error message, so sumbit simply stops when it returns false.
        boolean isFull = isFull(userAccount, userName, userMobile);

        if (isFull) {
            //网络是否可用
            if (!CheckNetUtil.isNetworkAvailable(this)) {
                showAppMsg(getString(R.string.network_disable));
            } else {
                RequestParams params = new RequestParams();
                // Fields are sent as c (account), usr (name) and m (mobile).
                params.put("c", userAccount);
                params.put("usr", userName);
                params.put("m", userMobile);
                HttpClientUtil.post(this, HttpPorts.ADD_ACCOUNT, params, new MyAsyncHttpResponseHandler(this, getString(R.string.data_sumbiting)) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        String response = new String(responseBody);
                        int status = getStatusCode(response);
                        String message = getStatusMessage(response);
                        if (status == Contants.REQUEST_STATUS_CODE_SUCCESS) {
							toast("成功添加帐号！");
                            // The result is set before onBackPressed so the list screen receives
                            // it; setModifyEditable(false) is called before leaving.
                            setResult(RESULT_SUCCESS_CODE);
                            setModifyEditable(false);
                            onBackPressed();
                        } else {
                            // A server-side rejection only toasts its message; unlike a transport
                            // failure, it offers no retry.
                            toast(message);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // The retry dialog's confirm calls sumbit again, which rereads and
                        // revalidates the fields before posting.
                        reSumbitDialog();
                    }
                });
            }
        }
    }

    /**
     * Checks in order: account, name and mobile present, then mobile format via
     * StringUtils.isMobileNO; the first failure shows its message, shakes that field and returns
     * false, so only one error appears at a time.
     */
    private boolean isFull(String userAccount, String userName, String userMobile){
        boolean result = false;
        if(StringUtils.isEmpty(userAccount)){
            showAppMsg("帐号不能为空！");
            AnimUtil.shake(this, userAccountLayout.getEditText());
        }else if(StringUtils.isEmpty(userName)){
            showAppMsg("姓名不能为空！");
            AnimUtil.shake(this, userNameLayout.getEditText());
        } else if(StringUtils.isEmpty(userMobile)){
            showAppMsg("手机不能为空！");
            AnimUtil.shake(this, userMobileLayout.getEditText());
        } else if(!StringUtils.isMobileNO(userMobile)){
            showAppMsg("手机号码格式不对！");
            AnimUtil.shake(this, userMobileLayout.getEditText());
        } else {
            result = true;
        }
        return result;
    }

    private void reSumbitDialog(){
        MyDialog.show(this, new MyDialog.DialogCallListener() {
            @Override
            public void confirmDialog() {
                sumbit();
            }

            @Override
            public void cancelDialog() {
            }
        });
    }

    private void showAppMsg(String tip){
        // Alerts appear in this layout's crouton_parent_account container.
        CroutonShow.alert(this, tip, R.id.crouton_parent_account);
    }
}

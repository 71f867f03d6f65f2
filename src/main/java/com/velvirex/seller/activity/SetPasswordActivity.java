/*
 * Changes the account password: three fields take the old password, the new one and its repeat,
 * and sumbit checks them in isFull before posting them with the stored sid as aid to
 * UPDATE_ACCOUNT. On a success status the new password replaces the saved login password, the chat
 * login is redone as seller_ plus sid when a sid is stored, and the screen closes. Messages go to
 * the crouton container of this layout.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.velvirex.seller.R;
import com.velvirex.seller.chat.SellerHuanXinUtil;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.CroutonShow;
import com.velvirex.seller.util.LoginUtil;
import com.velvirex.seller.util.StringUtils;
import com.velvirex.seller.util.TWActivity;
import com.loopj.android.http.RequestParams;

import la.velvirex.baibulibrary.util.AnimUtil;
import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.util.PreferenceUtils;
import la.velvirex.baibulibrary.view.InfoLinearLayout;

import org.apache.http.Header;

public class SetPasswordActivity extends TWActivity implements View.OnClickListener {

	private InfoLinearLayout oldPswd, newPswd, newPswd2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		initialize();
		initializeViews();
		initializeListeners();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The title doubles as the identifier that onOptionsItemSelected matches.
		menu.add("提交").setTitle("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		CharSequence title = item.getTitle();

		if ("提交".equals(title)) {
			sumbit();
			return true;
		} else if(item.getItemId() == android.R.id.home){
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	private void initialize() {

	}

	private void initializeViews() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		oldPswd = (InfoLinearLayout) findViewById(R.id.old_pswd);

		newPswd = (InfoLinearLayout) findViewById(R.id.new_pswd);

		newPswd2 = (InfoLinearLayout) findViewById(R.id.new_pswd_2);
		// Only the two new password fields are set to masked password input here; the old password
		// field keeps its layout input type.
		newPswd.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPswd2.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		setEditTextChange();
	}

	private void initializeListeners() {

	}

	private void setEditTextChange() {
		setTextChange(oldPswd.getEditText(), newPswd.getEditText(),newPswd2.getEditText());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnRight:
				sumbit();
				break;
		}
	}


	private void sumbit() {
		final String oldP = oldPswd.getText();
		final String newP = newPswd.getText();
		String newP2 = newPswd2.getText();
		// -1 when no sid is stored; the value is sent as aid unchanged.
		int sid = PreferenceUtils.getPrefInt(this, Contants.PRE_PARAM_SID, -1);
		// isFull shows its own message for each failure, so nothing more is done when it returns
		// false.
		if (isFull(oldP, newP, newP2)) {
			if (!CheckNetUtil.isNetworkAvailable(this)) {
				showAppMsg(getString(R.string.network_disable));
			} else {
				RequestParams params = new RequestParams();
				params.put("oPwd", oldP);
				params.put("pwd", newP);
				params.put("aid", sid);
				HttpClientUtil.post(this, HttpPorts.UPDATE_ACCOUNT, params,
						new MyAsyncHttpResponseHandler(this, getString(R.string.pswd_modifying)) {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								super.onSuccess(statusCode, headers, responseBody);
								// The body is decoded with the platform default charset.
								String content = new String(responseBody);
								int status = getStatusCode(content);
								getStatusMessage(content);
								if (status == Contants.REQUEST_STATUS_CODE_SUCCESS) {
									PreferenceUtils.setPrefString(SetPasswordActivity.this,
											Contants.PRE_LOGIN_PASSWORD, newP);
									int sId = PreferenceUtils.getPrefInt(SetPasswordActivity.this, Contants.PRE_PARAM_SID, -1);
									// -1 means no sid was stored, so the chat login is skipped.
									if(sId!=-1){
										SellerHuanXinUtil.login(SetPasswordActivity.this, "seller_" +sId, newP);
									}
									toast("密码修改成功！");
									setModifyEditable(false);
									onBackPressed();
								}
							}
						});
			}

		}
	}

	/**
	 * Checks run in order and stop at the first failure with a message and a shake of that field
	 * (the mismatch check shakes nothing), e.g. a five-character new password fails the length
	 * check before the letter-or-digit check.
	 */
	private boolean isFull(String oldPassword, String newPasswrod, String newPassword2) {
		boolean isFull = false;
		if (StringUtils.isEmpty(oldPassword)) {
			showAppMsg("旧密码不能为空！");
			AnimUtil.shake(this, oldPswd.getEditText());
			return isFull;
		}
		
		if (StringUtils.isEmpty(newPasswrod)) {
			showAppMsg("新密码不能为空!");
			AnimUtil.shake(this, newPswd.getEditText());
			return isFull;
		}

		if (newPasswrod.length() < 6) {
			showAppMsg("密码长度必须大于或等于6");
			AnimUtil.shake(this, newPswd.getEditText());
			return isFull;
		}

		if (!StringUtils.isCorrectPassword(newPasswrod)) {
			showAppMsg("仅允许输入字母或数字");
			AnimUtil.shake(this, newPswd.getEditText());
			return isFull;
		}

		if (StringUtils.isEmpty(newPassword2)) {
			showAppMsg("请再次输入新密码！");
			AnimUtil.shake(this, newPswd2.getEditText());
			return isFull;
		}

		if (!newPasswrod.equals(newPassword2)) {
			showAppMsg("两次输入的密码不相同！");
			return isFull;
		}

		isFull = true;
		return isFull;
	}

	/**
	 * Ends the session on the server and in chat, then stores newPassword as the saved login
	 * password.
	 */
	private void clearAccountInfo(String newPassword) {
		loginOut();
		LoginUtil.loginoutHuanXin();
		PreferenceUtils.setPrefString(this, Contants.PRE_LOGIN_PASSWORD, newPassword);
	}

	private void loginOut() {
		RequestParams params = new RequestParams();
		// A null message means no loading text; the handler overrides no callback.
		HttpClientUtil.post(this, HttpPorts.LOGOUT_ACCOUNT, params, new MyAsyncHttpResponseHandler(this, null) {

		});
	}

	private void showAppMsg(String msg) {
		CroutonShow.alert(this, msg, R.id.crouton_parent_modify_password);
	}

}

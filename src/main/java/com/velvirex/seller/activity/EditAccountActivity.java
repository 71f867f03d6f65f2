/*
 * Lets the user edit an existing sub-account that arrives with the launching Intent, then posts
 * the changes to the server. onCreate reads the Account from the extra and fills the three fields
 * from it. It also decides whether the account code field may be edited by comparing the account's
 * parent id with the seller id stored in preferences. Choosing the menu item titled 修改 runs
 * sumbit, which validates the fields, checks the network and posts them. A success code sets the
 * result and leaves; a transport failure offers a dialog that repeats the submission with the
 * current field values.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.Account;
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
import la.velvirex.baibulibrary.util.PreferenceUtils;
import la.velvirex.baibulibrary.view.InfoLinearLayout;

import org.apache.http.Header;

public class EditAccountActivity extends TWActivity {
    /**
     * Intent extra key whose value must be a Serializable Account; without it the screen shows a
     * toast and backs out.
     */
    public static final String ACCOUNT_ID = "account_id";
    private Account account;
    private InfoLinearLayout userAccountLayout;
    private InfoLinearLayout userNameLayout;
    private InfoLinearLayout userMobileLayout;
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added without an id, so onOptionsItemSelected recognises it by its title
        // string rather than by item id.
        menu.add("修改").setTitle("修改").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        Object title = item.getTitle();
        if ("修改".equals(title)) {
            sumbit();
        } else {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackPressed();
            }
            // Reached for every other item, including Home, so Home both calls onBackPressed and
            // is still passed to the parent class.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void initialize() {
        if (getIntent().hasExtra(ACCOUNT_ID)) {
            account = (Account) getIntent().getSerializableExtra(ACCOUNT_ID);
        } else {
            toast("传递数据为空，请刷新重试！");
            // onBackPressed here does not stop onCreate, which goes on to initializeViews; that
            // method's null check on account keeps it from using the missing data.
            onBackPressed();
        }
    }

    private void initializeViews() {
        if (account != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            userAccountLayout = (InfoLinearLayout) findViewById(R.id.user_account);
            userNameLayout = (InfoLinearLayout) findViewById(R.id.user_name);
            userMobileLayout = (InfoLinearLayout) findViewById(R.id.user_mobile);
            userMobileLayout.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);

            addAccountTip = (TextView) findViewById(R.id.add_account_tip);
            // The default-password tip from the shared add-account layout is hidden on this
            // screen, though its text is still set.
            addAccountTip.setVisibility(View.GONE);
            addAccountTip.setText(Html.fromHtml(
                    "注：新添加的帐号默认密码为  <font color='#FE7F89'>" + "123456" + "</font>"));

            userAccountLayout.setText(account.getCode());
            userNameLayout.setText(account.getUser());
            userMobileLayout.setText(account.getMobile());

            setEditTextChange();
            setEditTextEditable();
        }
    }

    private void initializeListeners() {
    }

    private void setEditTextChange() {
        setTextChange(userAccountLayout.getEditText(), userNameLayout.getEditText(), userMobileLayout.getEditText());
    }

    /**
     * The code field is enabled only when parentId equals the stored seller id; a null or 0
     * parent, or any other parent, locks it. Example: parentId 12 with stored id 12 enables it,
     * while parentId 12 with stored id 7 locks it.
     */
    private void setEditTextEditable() {
        Integer parentId = account.getParentId();
        // -1 is the fallback when no seller id is stored, so a positive parentId then falls into
        // the locking branch.
        int sellerId = PreferenceUtils.getPrefInt(this, Contants.PRE_PARAM_SID, -1);
        if (parentId == null || parentId == 0) {
            userAccountLayout.getEditText().setEnabled(false);
            userAccountLayout.getEditText().setFocusable(false);
        } else if (parentId != 0 && parentId == sellerId) {
            userAccountLayout.getEditText().setEnabled(true);
        } else if (parentId != 0 && parentId != sellerId) {
            userAccountLayout.getEditText().setEnabled(false);
            userAccountLayout.getEditText().setFocusable(false);
        }
    }

    /**
     * Reads the current text of all three fields on every call, so a retry from reSumbitDialog
     * sends whatever the user has typed since. Nothing is sent when validation fails or no network
     * is available; a message is shown instead.
     */
    private void sumbit() {
        final String userAccount = userAccountLayout.getText();
        final String userName = userNameLayout.getText();
        final String userMobile = userMobileLayout.getText();
        if (isFull(userAccount, userName, userMobile)) {
            if (!CheckNetUtil.isNetworkAvailable(this)) {
                showAppMsg(getString(R.string.network_disable));
            } else {
                RequestParams params = new RequestParams();
                // The id comes from the Intent's Account and is never edited; only code, user and
                // mobile come from the fields.
                params.put("aid", account.getId());
                params.put("c", userAccount);
                params.put("usr", userName);
                params.put("m", userMobile);
                HttpClientUtil.post(
                        this,
                        HttpPorts.UPDATE_ACCOUNT,
                        params,
                        new MyAsyncHttpResponseHandler(this, getString(R.string.data_sumbiting)) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                super.onSuccess(statusCode, headers, responseBody);
                                String content = new String(responseBody);
                                // getStatusCode parses the body text. Any code other than
                                // REQUEST_STATUS_CODE_SUCCESS leaves the screen open, with nothing
                                // more done in this method.
                                int code = getStatusCode(content);
                                if (code == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                                    EditAccountActivity.this.toast("成功更新帐号！");
                                    // The caller receives the same result code that
                                    // AddAccountActivity defines.
                                    EditAccountActivity.this.setResult(AddAccountActivity.RESULT_SUCCESS_CODE);
                                    EditAccountActivity.this.setModifyEditable(false);
                                    EditAccountActivity.this.onBackPressed();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  byte[] responseBody, Throwable error) {
                                super.onFailure(statusCode, headers, responseBody, error);
                                // Only request failures come here. Confirming the dialog calls
                                // sumbit again; cancelling does nothing.
                                EditAccountActivity.this.reSumbitDialog();
                            }
                        });
            }
        }
    }

    /**
     * Checks the account, the name, mobile presence and then mobile format, in that order, and
     * stops at the first problem. It shows one message, shakes that field, and returns true only
     * when all four checks pass. Example: an empty name together with an empty mobile reports only
     * the name.
     */
    private boolean isFull(String userAccount, String userName, String userMobile) {
        boolean result = false;
        if (StringUtils.isEmpty(userAccount)) {
            showAppMsg("帐号不能为空！");
            AnimUtil.shake(this, userAccountLayout.getEditText());
        } else if (StringUtils.isEmpty(userName)) {
            showAppMsg("姓名不能为空！");
            AnimUtil.shake(this, userNameLayout.getEditText());
        } else if (StringUtils.isEmpty(userMobile)) {
            showAppMsg("手机不能为空！");
            AnimUtil.shake(this, userMobileLayout.getEditText());
        } else if (!StringUtils.isMobileNO(userMobile)) {
            showAppMsg("手机号码格式不正确");
            AnimUtil.shake(this, userMobileLayout.getEditText());
        } else {
            result = true;
        }
        return result;
    }

    private void reSumbitDialog() {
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

    private void showAppMsg(String tip) {
        // Messages appear inside the view crouton_parent_account of this layout.
        CroutonShow.alert(this, tip, R.id.crouton_parent_account);
    }
}

/*
 * Edits the logged-in seller's shop contact details and tag list and posts them to the server. The
 * seller comes from DataHelper, and its stored tag string is parsed into tagList. The tag
 * container shows an add button followed by one view per tag, and tagList and the container change
 * together whenever a tag is added or deleted. Choosing the menu item titled 提交 runs
 * sumbitUserInfo, which cleans and validates the fields and posts them with the tags. On a success
 * code it stores the values locally, broadcasts an update and leaves; a transport failure offers a
 * dialog that retries with the current fields.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvirex.seller.R;
import com.velvirex.seller.entity.Seller;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.CroutonShow;
import com.velvirex.seller.util.DataHelper;
import com.velvirex.seller.util.MyDialog;
import com.velvirex.seller.util.StringUtils;
import com.velvirex.seller.util.TWActivity;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import la.velvirex.baibulibrary.util.AnimUtil;
import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.util.JsonUtil;
import la.velvirex.baibulibrary.util.PreferenceUtils;
import la.velvirex.baibulibrary.view.AutoWrapLinearLayout;
import la.velvirex.baibulibrary.view.InfoLinearLayout;

import org.apache.http.Header;

public class EditSellerInfoActivity extends TWActivity {
    /**
     * Read once in init to fill the fields. After a successful post, edits are written back
     * through DataHelper.saveSellerInfo, not through setters here.
     */
    Seller seller = null;
    /**
     * Working copy of the shop tags. It drives the limit check, the duplicate check, validation
     * and the posted tag set, and it must stay in step with tagContainer's views.
     */
    private List<String> tagList;
    private AutoWrapLinearLayout tagContainer;
    private AlertDialog dialog;
    private ImageView addTagIcon;

    InfoLinearLayout etUser;
    InfoLinearLayout etTel;
    InfoLinearLayout etMobile;
    InfoLinearLayout etQq;
    InfoLinearLayout etWeixin;
    InfoLinearLayout etScope;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_edit_seller_info);
        // init must run before findViews, because findViews builds the tag views from tagList.
        init();
        findViews();
        initViews();
        initListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("提交").setTitle("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        Object title = item.getTitle();
        // Matched by title because the item was added without an id.
        if ("提交".equals(title)) {
            sumbitUserInfo();
        } else {
            if (id == android.R.id.home) {
                onBackPressed();
            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void init() {
        seller = DataHelper.getSeller();
        tagList = new ArrayList<String>();
        // getList parses the seller's stored tag string, and the entries are copied so that later
        // edits change only tagList.
        List<String> tags = JsonUtil.getList(seller.getTags());
        tagList.addAll(tags);
    }

    private void findViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        etUser = (InfoLinearLayout) findViewById(R.id.etUser);
        etTel = (InfoLinearLayout) findViewById(R.id.etTel);
        etMobile = (InfoLinearLayout) findViewById(R.id.etMobile);
        etQq = (InfoLinearLayout) findViewById(R.id.etQq);
        etWeixin = (InfoLinearLayout) findViewById(R.id.etWeixin);
        etScope = (InfoLinearLayout) findViewById(R.id.etScope);
        // Mobile and QQ use a number input type; the telephone field keeps its layout input type.
        etMobile.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        etQq.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        tagContainer = (AutoWrapLinearLayout) findViewById(R.id.tv_tag);
        addTags(tagList);
        setEditTextChange();
    }

    private void setEditTextChange() {
        setTextChange(etUser.getEditText(), etTel.getEditText(), etMobile.getEditText(),
                etQq.getEditText(), etWeixin.getEditText(), etScope.getEditText());
    }

    private void addTags(List<String> tags) {
        // The add button is added first, so it stays at the start of the container and tags
        // appended later follow the existing ones.
        addTagToContainer(tagAddView());
        for (String tag : tags) {
            addTagToContainer(tagView(tag));
        }
    }

    private void addTagToContainer(View view) {
        tagContainer.addView(view);
    }

    private LinearLayout tagAddView() {
        LayoutInflater mLayoutInflater = getLayoutInflater();
        LinearLayout addLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.tag_add, tagContainer, false);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The limit is read from preferences on each click and defaults to 5. With 4 tags
                // and the default, 5 > 4 opens the input dialog; at 5 tags the toast names the
                // limit instead.
                int keyMax = PreferenceUtils.getPrefInt(EditSellerInfoActivity.this, Contants.PRE_KEY_MAX, 5);
                if (keyMax > tagList.size()) {
                    addTagsDialog();
                } else {
                    toast("您最多只能添加" + keyMax + "个标签！");

                }
            }
        });
        return addLayout;
    }

    private TextView tagView(String tagTxt) {
        LayoutInflater mLayoutInflater = getLayoutInflater();
        // Inflated with the container as parent but not attached, so layout params come from the
        // container while addTagToContainer does the attaching.
        TextView tagView = (TextView) mLayoutInflater.inflate(R.layout.tag_layout, tagContainer, false);
        tagView.setText(tagTxt);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag text is read from the clicked view, so deletion removes that string from
                // tagList and that same view from the container.
                String tagName = ((TextView) v).getText().toString();
                isDeleteTagInDialog((TextView) v, tagName);
            }
        });
        return tagView;
    }

    public void addTagsDialog() {
        // Input is capped at 8 characters and false is passed for empty input; addTagInDialog
        // still checks for empty text itself.
        new MaterialDialog.Builder(this)
                .title("添加店铺标签")
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .inputMaxLength(8)
                .positiveText("确定")
                .input("例如：针织，蕾丝", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String tagTxt = input.toString();
                        addTagInDialog(tagTxt);
                    }
                }).show();
    }

    private void addTagInDialog(String tag) {
        if (StringUtils.isEmpty(tag)) {
            toast("你还没有输入标签");
        } else if (tagList.contains(tag)) {
            toast("该标签已经添加过了");
        } else {
            setModifyEditable(true);
            tagList.add(tag);
            addTagToContainer(tagView(tag));
        }
    }

    private void isDeleteTagInDialog(final TextView tagTv, final String tag) {
        MyDialog.showCustomDialog(this, "确定要删除【" + tag + "】标签？", new MyDialog.DialogCallListener() {
            @Override
            public void cancelDialog() {
            }

            @Override
            public void confirmDialog() {
                // 删除选中的Tag
                setModifyEditable(true);
                // remove(Object) drops only the first equal entry. Since addTagInDialog rejects
                // duplicates, that is the only one, unless the stored tags already held repeats.
                tagList.remove(tag);
                tagContainer.removeView(tagTv);
            }
        });
    }

    private void initViews() {
        // Empty or missing values become an empty string before setText.
        etUser.setText(StringUtils.isEmpty(seller.getUser()) ? "" : seller.getUser());
        etTel.setText(StringUtils.isEmpty(seller.getTel()) ? "" : seller.getTel());
        etMobile.setText(StringUtils.isEmpty(seller.getMobile()) ? "" : seller.getMobile());
        etQq.setText(StringUtils.isEmpty(seller.getQq()) ? "" : seller.getQq());
        etWeixin.setText(StringUtils.isEmpty(seller.getWeixin()) ? "" : seller.getWeixin());
        etScope.setText(StringUtils.isEmpty(seller.getScope()) ? "" : seller.getScope());
    }

    private void initListeners() {
    }

    private void sumbitUserInfo() {
        // Each straight apostrophe becomes the curly ‘ before validation and sending; the pattern
        // has no regex metacharacters, so it matches literally. Example: O'Neil is sent as O‘Neil,
        // and that cleaned text is also what saveSellerInfo stores.
        final String user = this.etUser.getText().replaceAll("'", "‘");
        final String tel = this.etTel.getText().replaceAll("'", "‘");
        final String mobile = this.etMobile.getText().replaceAll("'", "‘");
        final String qq = this.etQq.getText().replaceAll("'", "‘");
        final String weixin = this.etWeixin.getText().replaceAll("'", "‘");
        final String scope = this.etScope.getText().replaceAll("'", "‘");
        if (this.isFull(user, tel, mobile, qq, weixin, scope)) {
            if (!CheckNetUtil.isNetworkAvailable(this)) {
                showAppMsg(getString(R.string.network_disable));
            } else {
                RequestParams params = new RequestParams();
                // Lets the HTTP library resend the same body if it retries the request.
                params.setHttpEntityIsRepeatable(true);
                params.put("usr", user);
                params.put("tel", tel);
                params.put("m", mobile);
                params.put("qq", qq);
                params.put("wx", weixin);
                params.put("sc", scope);
                // Copying into a HashSet drops repeated tags but loses tagList's order; the local
                // save below still uses tagList itself.
                Set<String> tagSet = new HashSet<String>();
                for (String tag : tagList) {
                    tagSet.add(tag);
                }
                params.put("tags", tagSet);

                HttpClientUtil.post(this, HttpPorts.UPDATE_SHOP_INFO, params,
                        (new MyAsyncHttpResponseHandler(this, this.getString(R.string.data_sumbiting)) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                super.onSuccess(statusCode, headers, responseBody);
                                String content = new String(responseBody);
                                int code = this.getStatusCode(content);
                                String message = this.getStatusMessage(content);

                                // The server message is shown for every response that reaches
                                // onSuccess, whatever its code; only the success code goes on to
                                // save and leave.
                                EditSellerInfoActivity.this.toast(message);
                                if (code == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                                    // Local data is saved before the broadcast, so any receiver of
                                    // BROADCAST_UPDATE_INFO that reads DataHelper sees the new
                                    // values. The broadcast reaches only holders of
                                    // BROADCAST_PERMISSION.
                                    DataHelper.saveSellerInfo(user, tel, mobile, qq, weixin, scope,
                                            EditSellerInfoActivity.this.tagList);
                                    Intent intent = new Intent(Contants.BROADCAST_UPDATE_INFO);
                                    EditSellerInfoActivity.this.sendBroadcast(intent, Contants.BROADCAST_PERMISSION);
                                    EditSellerInfoActivity.this.setModifyEditable(false);
                                    EditSellerInfoActivity.this.onBackPressed();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                super.onFailure(statusCode, headers, responseBody, error);
                                EditSellerInfoActivity.this.reSumbitDialog();
                            }
                        }));
            }
        }

    }


    /**
     * Checks run in a fixed order and stop at the first failure, showing one message and shaking
     * that field. QQ and WeChat are never checked, so they may be sent empty. The tag check has no
     * field to shake: a form that is otherwise valid but has an empty tagList returns false with
     * only the tag message.
     */
    private boolean isFull(String user, String tel, String mobile, String qq, String weixin, String scope) {
        boolean result = false;
        if (StringUtils.isEmpty(user)) {
            showAppMsg("联系人不能为空！");
            AnimUtil.shake(this, etUser.getEditText());
        } else if (StringUtils.isEmpty(tel)) {
            showAppMsg("座机不能为空！");
            AnimUtil.shake(EditSellerInfoActivity.this, etTel.getEditText());
        } else if (StringUtils.isEmpty(mobile)) {
            showAppMsg("手机不能为空！");
            AnimUtil.shake(EditSellerInfoActivity.this, etMobile.getEditText());
        } else if (!StringUtils.isMobileNO(mobile)) {
            showAppMsg("手机格式不对！");
            AnimUtil.shake(EditSellerInfoActivity.this, etMobile.getEditText());
        } else if (StringUtils.isEmpty(scope)) {
            showAppMsg("经营范围不能为空！");
            AnimUtil.shake(EditSellerInfoActivity.this, etScope.getEditText());
        } else if (tagList == null || tagList.size() == 0) {
            showAppMsg("至少添加一个标签！");
        } else {
            result = true;
        }
        return result;
    }

    private void reSumbitDialog() {
        MyDialog.show(this, new MyDialog.DialogCallListener() {
            @Override
            public void confirmDialog() {
                // A retry re-reads and re-validates all fields and the current tagList.
                sumbitUserInfo();
            }

            @Override
            public void cancelDialog() {
            }
        });
    }

    private void showAppMsg(String tip) {
        // Messages appear inside the view crouton_parent_edit_seller_info of this layout.
        CroutonShow.alert(this, tip, R.id.crouton_parent_edit_seller_info);
    }

}

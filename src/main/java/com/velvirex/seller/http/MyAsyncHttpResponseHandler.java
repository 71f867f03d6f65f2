/*
 * Wraps the async HTTP client's callbacks so each request made through it gets shared handling: an
 * optional spinner dialog opened in onStart and closed on finish or failure, a toast on network
 * failure, and a check of the JSON statusCode in every successful body. onSuccess decodes the
 * body, reads statusCode and passes it to processExceptionStatus. That method may clear the saved
 * login password and send the user back to login, offer an update dialog, open a forbidden-account
 * page or toast the server message. A non-null tip text turns on the dialog and the generic
 * toasts, while isNeedRelogin and isNeedUpdateTip control the relogin and update prompts.
 */
package com.velvirex.seller.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.velvirex.seller.activity.UpdateVersionActivity;
import com.velvirex.seller.activity.WebViewActivity;
import com.velvirex.seller.entity.Version;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.Logger;
import com.velvirex.seller.util.LoginUtil;
import com.velvirex.seller.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import la.velvirex.baibulibrary.http.HttpContants;
import la.velvirex.baibulibrary.util.PreferenceUtils;
import la.velvirex.baibulibrary.util.SystemUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    private static final String TAG = "MyAsyncHttpResponseHandler";
    private Context mContext;
    private ProgressDialog progress;
    /**
     * Dialog text; null means no spinner, no failure toast and no default-error toast for this
     * request.
     */
    public String mTipInfo;
    /**
     * When false, the login-error branches still clear the saved password, but they show no toast
     * and do not open the login screen.
     */
    public boolean isNeedRelogin = true;
    /**
     * When false, a need-update status is ignored completely.
     */
    public boolean isNeedUpdateTip = true;
    public static final String ERROR_TIP = "网络不给力或者服务端异常！";

    public MyAsyncHttpResponseHandler(Context context, String title) {
        mContext = context;
        this.mTipInfo = title;
    }

    @Override
    public void onStart() {
        // Only a handler built with a title shows the spinner; AddPhoneRecordTask passes null, so
        // its request runs silently.
        if (mTipInfo != null) {
            openLoading();
        }
        super.onStart();
    }

    @Override
    public void onFinish() {
        // Dismissing the dialog fires the dismiss listener set in loadingLayout, so onCancel runs
        // at the end of every titled request.
        closeLoading();
        super.onFinish();
    }

    public void openLoading() {
        openLoading(mTipInfo);
    }

    public void closeLoading() {
        if ((progress != null && progress.isShowing())) {
            progress.dismiss();
        }
    }

    public void loadingLayout() {
        loadingLayout(mTipInfo);
    }

    public void openLoading(String title) {
        // Stops a second dialog from stacking on a visible one; once the old one is dismissed, a
        // fresh dialog replaces it.
        if (progress == null || !progress.isShowing()) {
            loadingLayout(title);
            // 显示加载框时隐藏键盘
            SystemUtil.KeyBoardHiddent((Activity) mContext);
        }
    }

    public void loadingLayout(String title) {
        // Each call builds a new dialog and overwrites progress, so closeLoading can only dismiss
        // the most recent one.
        progress = new ProgressDialog(mContext);
        progress.setMessage(title);
        progress.setIndeterminate(false);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Outside taps don't close the dialog, but the back key can still cancel it, and
        // cancelling goes through the same dismiss listener.
        progress.setCanceledOnTouchOutside(false);
        progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, including the normal one from closeLoading, so an
                // onCancel override also runs after successful requests.
                MyAsyncHttpResponseHandler.this.onCancel();
            }
        });
        progress.show();
    }

    public void setIsNeedRelogin(boolean isRelogin) {
        isNeedRelogin = isRelogin;
    }

    public void setIsNeedUpdateTip(boolean isShow) {
        isNeedUpdateTip = isShow;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.e(error.getMessage());
        // Also called by onFinish; the isShowing guard in closeLoading turns the second call into
        // a no-op.
        closeLoading();
        if (mTipInfo != null) {
            ToastUtil.showToastShort(mContext, ERROR_TIP);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Decodes with the platform default charset, and getStatusCode(byte[]) decodes the same
        // bytes a second time.
        String resultJson = new String(responseBody);
        Logger.json(resultJson);
        int status = getStatusCode(responseBody);
        processExceptionStatus(resultJson, status);
    }

    public int getStatusCode(String resultJson) {
        // Stays -1 when the body is not JSON or statusCode is missing or can't be read as an int,
        // for example a plain-text error page.
        int status = -1;
        try {
            JSONObject jobj = new JSONObject(resultJson);
            status = jobj.getInt("statusCode");
        } catch (Exception e) {
        }
        return status;
    }

    public int getStatusCode(byte[] resultJson) {
        return getStatusCode(new String(resultJson));
    }

    public String getStatusMessage(String resultJson) {
        // The fallback text survives only a parse failure; parsed JSON with no message gives an
        // empty string from optString.
        String message = "获取message异常";
        try {
            JSONObject jobj = new JSONObject(resultJson);
            message = jobj.optString("message");
        } catch (Exception e) {
        }
        return message;
    }

    public String getUpdateUrl(String message) {
        // null when parsing fails and an empty string when url is missing; showVersionUpdate
        // treats both as a bad address.
        String url = null;
        try {
            JSONObject jobj = new JSONObject(message);
            url = jobj.optString("url");
        } catch (Exception e) {
        }
        return url;
    }

    public String getResultJson(byte[] responseBody) {
        return new String(responseBody);
    }

    /**
     * Branches are checked in order against the HttpContants codes; the success code does nothing,
     * and any code not listed toasts the server message for titled requests.
     */
    public void processExceptionStatus(String resultJson, int status) {
        if (status == HttpContants.STATUS_OTHER_LOGIN) {// 用户在其他地方登陆
            displayToast("你的帐号在别处登陆！");
            reLogin();

        } else if (status == HttpContants.STATUS_ACCOUNT_PAST_DUE) {// 用户信息已过期
            displayToast("你的登陆信息已过期！");
            reLogin();

        } else if (status == HttpContants.STATUS_ACCOUNT_EXCEPTION) {// 用户信息异常
            displayToast("你的帐号出现异常，请联系客服！");
            reLogin();

        } else if (status == HttpContants.STATUS_NO_AUTHORIED) {// 用户未授权
            displayToast("您的账号未授权，请重新登陆！");
            reLogin();

        } else if (status == HttpContants.STATUS_SUCCESS) {// 成功 1
            // 成功，无需处理

        } else if (status == HttpContants.STATUS_NEED_UPDATE_VERSION) {// 需要更新
            showVersionUpdate(resultJson);

        } else if (status == HttpContants.STATUS_ACCOUNT_FORBIDDEN) {// 禁止访问账户
            forbiddenAccount(resultJson);

        } else {// 默认错误
            toast(getStatusMessage(resultJson));
        }
    }

    private void reLogin() {
        // The saved password is cleared even when isNeedRelogin is false, so only the navigation
        // is optional.
        PreferenceUtils.setPrefString(mContext, Contants.PRE_LOGIN_PASSWORD, "");// 重置登陆信息
        if (isNeedRelogin) {
            LoginUtil.reLogin(mContext);
        }
    }

    private void toast(String messgae) {
        // Gated on the title, whereas displayToast is gated on isNeedRelogin.
        if (mTipInfo != null) {
            ToastUtil.showToastShort(mContext, messgae);
        }
    }

    private void displayToast(String messgae) {
        if (isNeedRelogin) {
            ToastUtil.showToastShort(mContext, messgae);
        }
    }

    private void showVersionUpdate(String resultJson) {
        if (isNeedUpdateTip) {
            // Since this goes through displayToast, the upgrade toast also depends on
            // isNeedRelogin.
            displayToast("请升级新版本！");
            String downUrl = getUpdateUrl(resultJson);
            if (downUrl == null || downUrl.length() == 0) {
                toast("更新地址不对，请联系客服！");
            } else {

                // final so the click listener can capture it; it carries the url and a fixed apk
                // file name to UpdateVersionActivity as an intent extra.
                final Version version = new Version();
                version.setApkUrl(downUrl);
                version.setApkName("velvirex_seller.apk");

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setCancelable(true);
                builder.setTitle("百布易卖新版本来啦");
                builder.setMessage("请立即更新百布易卖吧!");
                builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(mContext, UpdateVersionActivity.class);
                        intent.putExtra(UpdateVersionActivity.VERSION_INTENT_KEY, version);
                        mContext.startActivity(intent);
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    public void forbiddenAccount(String result) {
        try {
            // This toast and page ignore both the title and isNeedRelogin; a parse error is
            // swallowed, and missing fields reach WebViewActivity as empty strings.
            JSONObject jobj = new JSONObject(result);
            String message = jobj.optString("message");
            String url = jobj.optString("forbiddenPage");
            ToastUtil.showToastShort(mContext, message);

            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra(WebViewActivity.TITLE_INTENT_KEY, message);
            intent.putExtra(WebViewActivity.URL_INTENT_KEY, url);
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }
}

/*
 * Asks the server whether this app version is current and offers an update. requestVersionInfo
 * posts the installed version name and client type to the version-check endpoint. On a success
 * status it reads needUpdate, downloadUrl and updateDesc and either shows a confirm dialog or
 * reports that the app is current. Confirming opens UpdateVersionActivity with a Version that
 * carries the link. All text feedback goes through toast, which stays silent when mRequestTip is
 * null, so passing null gives a quiet background check.
 */
package com.velvirex.seller.util;

import com.velvirex.seller.http.HttpPorts;

import android.content.Context;
import android.content.Intent;

import com.velvirex.seller.activity.UpdateVersionActivity;
import com.velvirex.seller.entity.Version;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.loopj.android.http.RequestParams;

import la.velvirex.baibulibrary.util.SystemUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class VersionUpdateUtil {
	/**
	 * Passed to the response handler and also used as a switch: a null value turns off every toast
	 * from this class.
	 */
	private String mRequestTip;
	private Context mContext;
	
	public VersionUpdateUtil(Context mContext, String mRequestTip) {
		super();
		this.mContext = mContext;
		this.mRequestTip = mRequestTip;
	}
	
	
	public void requestVersionInfo(){
		// Without a context nothing is sent and no callback runs.
		if(mContext != null)
		{
			try {
				RequestParams params = new RequestParams();
				params.put("version", SystemUtil.getVerName(mContext));
				
				params.put("client", "android");
				
				HttpClientUtil.post(mContext, HttpPorts.VERSION_CHECK, params, new MyAsyncHttpResponseHandler(mContext, mRequestTip) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						super.onSuccess(statusCode, headers, response);
						
						//数据处理
						String data = new String(response);
						// The status code is read from the raw bytes, while the message comes from
						// the decoded string.
						int status = getStatusCode(response);
						String msg = getStatusMessage(data);
						if(status == Contants.REQUEST_STATUS_CODE_SUCCESS)
						{
							try {
								JSONObject jo =new JSONObject(data);
								
								// optBoolean gives false when the key is missing, so a reply
								// without needUpdate is shown as "already latest".
								boolean isNeedUpdate =  jo.optBoolean("needUpdate");
								String url= jo.optString("downloadUrl");
								String updateInfo= jo.optString("updateDesc");
								
								if(isNeedUpdate)
								{
									showUpdateDialog(updateInfo,url);
								}
								else{
									VersionUpdateUtil.this.toast("当前为最新版本");
								}
							} catch (Exception e) {
								// A reply that is not valid JSON is reported with the same message
								// as a network failure.
								VersionUpdateUtil.this.toast(TipContants.network_or_server_disable);
							}
						} else {
							VersionUpdateUtil.this.toast(msg);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						//如果服务器没有返回数据
						VersionUpdateUtil.this.toast(TipContants.network_or_server_disable);
					}
				});
			} catch (Exception e) {
				
			}
		}
	}
	
	private void showUpdateDialog(String info,final String url) {

		MyDialog.DialogCallListener listener = new MyDialog.DialogCallListener() {

			@Override
			public void confirmDialog() {

				// The download name is fixed and matches the one used by
				// UpdateManager.updateVersion.
				Version version = new Version();
				version.setApkUrl(url);
				version.setApkName("demo_seller.apk");
				Intent intent = new Intent(mContext, UpdateVersionActivity.class);
				// Version goes into the intent as an extra, so the activity gets the URL and file
				// name with no other shared state.
				intent.putExtra(UpdateVersionActivity.VERSION_INTENT_KEY, version);
				mContext.startActivity(intent);
			}

			@Override
			public void cancelDialog() {
			}
		};

		MyDialog.showMeterialDialog(mContext, null, info, "马上更新", "取消", listener);
	}

	
	private void toast(String str){
		if(mRequestTip != null)
		{
			ToastUtil.showToastShort(mContext, str);
		}
	}
}

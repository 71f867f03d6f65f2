/*
 * Posts a phone-record entry with the given ids, channel and bdid as form fields and ignores the
 * result. The handler gets a null title, so no spinner or error toast appears, while
 * super.onSuccess still runs the status handling such as relogin.
 */
package com.velvirex.seller.other;

import android.content.Context;

import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class AddPhoneRecordTask {

	public static void addPhoneRecord(Context context, String cid, String bid, String sid, String channel, String bdid) {
		RequestParams params = new RequestParams();
		params.put("cid", cid);
		params.put("bid", bid);
		params.put("sid", sid);
		params.put("c", channel);
		params.put("bdid", bdid);
		String url = RequestUrlEnum.BSAPIsPhoneRecordAdd.getUrl();
		HttpClientUtil.post(url, params, new MyAsyncHttpResponseHandler(context, null) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
			}
		});
	}
}

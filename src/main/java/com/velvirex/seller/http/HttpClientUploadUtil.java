/*
 * Sends a multipart upload with the stored session credentials appended as text parts. Each call
 * builds a fresh client that uses the same timeouts and agent header as HttpClientUtil.
 */
package com.velvirex.seller.http;

import android.content.Context;

import com.velvirex.seller.other.Contants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import la.velvirex.baibulibrary.util.PreferenceUtils;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class HttpClientUploadUtil {

	public static void post(Context context, String url, MultipartEntity params, AsyncHttpResponseHandler responseHandler) {
    	String accessToken=PreferenceUtils.getPrefString(context, Contants.PRE_PARAM_ACCESSTOKEN, null);
    	String ticket=PreferenceUtils.getPrefString(context, Contants.PRE_PARAM_TICKET, null);
        // -1 marks that no seller id is stored. It is sent as the text "-1".
        int sellerId=PreferenceUtils.getPrefInt(context, Contants.PRE_PARAM_SID, -1);
        // If a StringBody throws, the parts after the failing one are skipped, and the request is
        // still sent without them.
        try {
			params.addPart("accessToken", new StringBody(accessToken));
			params.addPart("ticket", new StringBody(ticket));
			params.addPart("sid", new StringBody(sellerId+""));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	AsyncHttpClient client = new AsyncHttpClient();
		client.setConnectTimeout(HttpClientUtil.TIME_OUT_CONNECT);
		client.setResponseTimeout(HttpClientUtil.TIME_OUT_RESPONSE);
        client.addHeader("X-Velvirex-Agent", "VelvirexSeller/4.1 (Android; N; Android; zh-CN; rv:4.1) Velvirex/4000680040 Seller/1102481188");
        // The entity's own content type carries the multipart boundary, so passing it keeps the
        // request header consistent with the body.
        client.post(context, url, params, params.getContentType().getValue(), responseHandler);
	}
}

/*
 * Sends GET and POST requests through one lazily created AsyncHttpClient that all callers share.
 * Every call sets the timeouts again before sending. The Context overload of post adds the stored
 * credentials to the params and then delegates to the plain post, which logs only the URL.
 */
package com.velvirex.seller.http;

import android.content.Context;

import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import la.velvirex.baibulibrary.util.PreferenceUtils;

public class HttpClientUtil {
    private static final String TAG = "HttpClient";
	/**
	 * Both timeouts are in milliseconds: 5 s to connect and 60 s for a response.
	 * HttpClientUploadUtil uses them too.
	 */
	public static final int TIME_OUT_CONNECT = 5000;
	public static final int TIME_OUT_RESPONSE = 60000;
	/**
	 * Shared by every call, so settings from one request persist. The user agent set in get also
	 * applies to later posts, and the header added in post also goes out on later gets.
	 */
	private static AsyncHttpClient client = null;

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        getInstance().setConnectTimeout(TIME_OUT_CONNECT);
        getInstance().setResponseTimeout(TIME_OUT_RESPONSE);
        getInstance().setUserAgent("VelvirexSeller/4.1 (Android; N; Android; zh-CN; rv:4.1) Velvirex/4000680040 Seller/1102481188");
        getInstance().get(url, params, responseHandler);
        Logger.i( url+"\n"+params.toString());
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        getInstance().setConnectTimeout(TIME_OUT_CONNECT);
        getInstance().setResponseTimeout(TIME_OUT_RESPONSE);
        getInstance().addHeader("X-Velvirex-Agent", "VelvirexSeller/4.1 (Android; N; Android; zh-CN; rv:4.1) Velvirex/4000680040 Seller/1102481188");
        getInstance().post(url, params, responseHandler);
        // params may carry accessToken and ticket, so only the url is logged
        Logger.i(url);
    }

    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    	String accessToken=PreferenceUtils.getPrefString(context, Contants.PRE_PARAM_ACCESSTOKEN, null);
    	String ticket=PreferenceUtils.getPrefString(context, Contants.PRE_PARAM_TICKET, null);
        // Falls back to -1 when no seller id is stored. For example, a stored id of 42 is sent as
        // sid=42.
        int sellerId=PreferenceUtils.getPrefInt(context, Contants.PRE_PARAM_SID, -1);
        params.put("accessToken", accessToken);
        params.put("ticket", ticket);
        params.put("sid", sellerId);
        // The credentials are added to the caller's own params object, so reusing that object
        // carries them into later requests.
        post(url, params, responseHandler);
    }
	
	/**
	 * Synchronized so that two threads calling at once cannot each create a client and leave
	 * callers holding different instances.
	 */
	private static synchronized AsyncHttpClient getInstance() {
		if (client == null) {
			client = new AsyncHttpClient();
		}
		return client;
	}

}

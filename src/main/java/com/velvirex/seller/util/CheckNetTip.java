/*
 * Checks network availability and, when there is none, shows a short toast with the network_bad
 * string before returning false.
 */
package com.velvirex.seller.util;

import android.content.Context;

import com.velvirex.seller.R;

import la.velvirex.baibulibrary.util.CheckNetUtil;

public class CheckNetTip {
	/**
	 * 网络状态提示,如果无网络则提示并返回false
	 *
	 * @param context
	 * @return
	 */
	public static boolean networkTip(Context context) {
		boolean netStatus = CheckNetUtil.isNetworkAvailable(context);
		if (!netStatus) {
			ToastUtil.showToastShort(context, context.getResources().getString(R.string.network_bad));
		}
		return netStatus;
	}
}

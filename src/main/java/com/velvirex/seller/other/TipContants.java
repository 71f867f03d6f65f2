/*
 * Holds fixed Chinese tip texts for network failures and for lists that have finished loading.
 */
package com.velvirex.seller.other;

public class TipContants {
	public static String network_disable = "网络不给力！请检查手机网络";
	public static String data_load_finish = "数据已全部加载";
	public static String network_or_server_disable = "网络不给力或服务器异常！";
}

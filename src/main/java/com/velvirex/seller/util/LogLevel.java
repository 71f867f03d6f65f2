package com.velvirex.seller.util;

/**
 * 以等级来区分Log信息输出。
 *
 */
public enum LogLevel {
	/**
	 * 输出所有
	 */
	FULL,

	/**
	 * 关闭输出
	 */
	NONE;
}

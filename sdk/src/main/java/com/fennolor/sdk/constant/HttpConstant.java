/*
 * Holds the app credentials and the server address list as static state, all replaced by init,
 * which also resets the index to 0. The URL and host getters read the same index, so both lists
 * need the same length and at least one entry.
 */
package com.fennolor.sdk.constant;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *	sdk服务器地址与游戏凭证
 */
public class HttpConstant {

	private static String zlAppId = "";
	private static String appKey = "";
	private static ArrayList<String> svrUrls = new ArrayList<String>();
	private static ArrayList<String> svrHosts = new ArrayList<String>();
	private static int svrIndex = 0;

	public static void init(Hashtable<String, String> cpInfo, ArrayList<String> urlArr, ArrayList<String> hostArr) {
		zlAppId = cpInfo.get("zl_appId");
		appKey = cpInfo.get("app_key");
		svrUrls = urlArr;
		svrHosts = hostArr;
		svrIndex = 0;
	}

	public static String getZlAppId() {
		return zlAppId;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static String getZlSvrUrl() {
		return svrUrls.get(svrIndex);
	}

	public static String getZlSvrHost() {
		return svrHosts.get(svrIndex);
	}

	public static int getZlSvrIndex() {
		return svrIndex;
	}

	/**
	 *	切换到下一个服务器地址，没有下一个时返回false
	 */
	public static boolean changeNextUrl() {
		// With three URLs the index goes 0, 1, 2, and the third call returns false leaving it at
		// 2; it never wraps around.
		if (svrIndex + 1 >= svrUrls.size()) {
			return false;
		}
		svrIndex++;
		return true;
	}
}

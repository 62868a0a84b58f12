/*
 * Reports whether a network connection is up and forwards topic and stage queries to
 * BusinessManager, returning its HttpMessage unchanged.
 */
package com.ralletec.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralletec.base.BaseApplication;
import com.ralletec.base.HttpMessage;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.Special;
import com.ralletec.common.BusinessManager;

/**
 * 网络状态，以及专题和阶段页(ZhuantiFragment、JieduanFragment)的请求；请求方式同 BusinessManager。
 */
public class HttpClientUtil {

	/** 是否有可用的网络 */
	public static boolean isConnect() {
		ConnectivityManager manager = (ConnectivityManager) BaseApplication.getApp()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Null means no network is active; both that case and a network that is not yet connected
		// read as offline.
		return info != null && info.isConnected();
	}

	public static HttpMessage focusSpecial(QueryBean query) {
		// The two focus calls use their own BusinessManager methods, while the others go through
		// send with a request name.
		return BusinessManager.focusSpecial(query);
	}

	public static HttpMessage getUserFocusSpecial(QueryBean query) {
		return BusinessManager.getUserFocusSpecial(query);
	}

	public static HttpMessage getHotSpecial(QueryBean query) {
		return BusinessManager.send("getHotSpecial", Special.class, query);
	}

	public static HttpMessage getAllStage(QueryBean query) {
		// The stage list request passes null as the bean class, unlike the topic requests, which
		// pass Special.
		return BusinessManager.send("getAllStage", null, query);
	}

	public static HttpMessage getStageSpecialList(QueryBean query) {
		return BusinessManager.send("getStageSpecialList", Special.class, query);
	}
}

/*
 * Reports two things about the device's connectivity through the system ConnectivityManager:
 * whether the active network is connected, and the host and port of the system proxy as an Apache
 * HttpHost.
 */
package com.fenremex.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;

import org.apache.http.HttpHost;

public class NetUtil {

	public static boolean isNetworkActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both come out as null, so the method returns
		// false instead of throwing.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The system's proxy for the active network, or null when there is none.
	 */
	public static HttpHost getDefaultProxy(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		ProxyInfo proxy = cm == null ? null : cm.getDefaultProxy();
		// An empty host counts as no proxy, so callers get null rather than an HttpHost with a
		// blank name.
		if (proxy == null || proxy.getHost() == null || proxy.getHost().length() == 0) {
			return null;
		}
		return new HttpHost(proxy.getHost(), proxy.getPort());
	}
}

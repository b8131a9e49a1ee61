package com.fenremex.captain.net;

import android.util.Log;

import com.fenremex.base.util.AppProperty;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.control.UserAccountManager;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared request plumbing. Every call goes through the single default CaptainHttpRequest, so its
 * URL and headers are process-wide.
 */
public class BaseNet {
	private static final String TAG = BaseNet.class.getSimpleName();
	public static final String CODE_SUCCESS = "SUCCESS";

	/**
	 * sid goes into both the body and the header only when the user is logged in. addHeader never
	 * replaces a key already present, so the old sid header is dropped first and the current
	 * session's sid is set anew. Synchronized with doRequest, so no post iterates the shared
	 * headers while they change.
	 */
	public static synchronized JSONObject getBaseJSON(String function) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("device", "android");
		json.put("deviceId", AppProperty.getUUID());
		if (CaptainHttpRequest.getDefaultHttpRequest().getHeader() != null) {
			CaptainHttpRequest.getDefaultHttpRequest().getHeader().remove("sid");
		}
		if (UserAccountManager.getInstance().isLogined()) {
			json.put("sid",
					UserAccountManager.getInstance().getLoginInfo().getData()
							.getSid());
			CaptainHttpRequest
					.getDefaultHttpRequest()
					.addHeader(
							"sid",
							UserAccountManager.getInstance().getLoginInfo()
									.getData().getSid());
		}
		CaptainHttpRequest.getDefaultHttpRequest().addHeader("device", "android");
		CaptainHttpRequest.getDefaultHttpRequest().addHeader("deviceId",
				AppProperty.getUUID());
		return json;
	}

	/**
	 * The URL is MAIN_URL followed by function, e.g. MAIN_URL + "/master/order/v/accepted". This
	 * sets the shared client's URL, so it has to run right before the post.
	 */
	private static void addToUrl(String function) {
		String u = AppProperty.getProperty("MAIN_URL") + function;
		Log.e("TAG", u);
		CaptainHttpRequest.getDefaultHttpRequest().setServerUrl(u);
	}

	/**
	 * Posts the request as key=value form data to MAIN_URL + function. Throws when the response is
	 * null or empty, and throws JSONException when the body is not a JSON object. Synchronized so
	 * that no other thread moves the shared client's URL between setting it and posting.
	 */
	public static synchronized JSONObject doRequest(String function, JSONObject request)
			throws Exception {
		addToUrl(function);
		String requestJSONData = request.toString();
		DLog.d(   TAG,
				CaptainHttpRequest.getTID() + "tag = " + function
						+ "---doRequest# requestJSONData=" + requestJSONData);
		System.out.println(requestJSONData);
		String request_kv_Data = changeJson(request);
		DLog.d(TAG,
				CaptainHttpRequest.getTID() + "tag = " + function
						+ "---doRequest# request_kv_Data=" + request_kv_Data);
		// The timing covers only the POST itself.
		long nowTime = System.currentTimeMillis();
		String result = CaptainHttpRequest.getDefaultHttpRequest().startPost(
				null, request_kv_Data.getBytes());
		// A null or empty body means the client got a non-200 status or hit an exception. Turning
		// it into an exception gives callers a single failure path.
		if (null == result || result.equals(""))
			throw new Exception("http interface [" + function
					+ "] result error, content=" + result);
		DLog.d(TAG,
				CaptainHttpRequest.getTID() + "接口名称：" + function + "---请求耗时:"
						+ (System.currentTimeMillis() - nowTime) + "毫秒  "
						+ "doRequest# result=" + result);
		return new JSONObject(result);
	}

	/**
	 * Works like doRequest, except that url is used as the full address without MAIN_URL in front.
	 */
	public static synchronized JSONObject doRequestText(String url, JSONObject request)
			throws Exception {
		CaptainHttpRequest.getDefaultHttpRequest().setServerUrl(url);
		String requestJSONData = request.toString();
		DLog.d(   TAG,
				CaptainHttpRequest.getTID() + "tag = " + url
						+ "---doRequest# requestJSONData=" + requestJSONData);
		System.out.println(requestJSONData);
		String request_kv_Data = changeJson(request);
		DLog.d(TAG,
				CaptainHttpRequest.getTID() + "tag = " + url
						+ "---doRequest# request_kv_Data=" + request_kv_Data);
		long nowTime = System.currentTimeMillis();
		String result = CaptainHttpRequest.getDefaultHttpRequest().startPost(
				null, request_kv_Data.getBytes());
		if (null == result || result.equals(""))
			throw new Exception("http interface [" + url
					+ "] result error, content=" + result);
		DLog.d(TAG,
				CaptainHttpRequest.getTID() + "接口名称：" + url + "---请求耗时:"
						+ (System.currentTimeMillis() - nowTime) + "毫秒  "
						+ "doRequest# result=" + result);
		return new JSONObject(result);
	}

	/**
	 * Returns "" for a null or empty map. Otherwise each pair is written as "&key=value" and the
	 * first "&" is dropped, e.g. {a=1, b=x y} gives a=1&b=x+y, in the map's key order.
	 */
	public static final String mapToUrlParams(Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		Set<String> keySet = params.keySet();
		for (String key : keySet) {
			sb.append("&" + URLEncoder.encode(key) + "="
					+ URLEncoder.encode(params.get(key)));
		}
		return sb.substring(1);
	}

	/**
	 * Flattens top-level keys into a=1&b=x, writing each value URL-encoded from its toString form,
	 * in the order keys() returns them. An empty object gives "".
	 */
	public static String changeJson(JSONObject mObject) {
		StringBuilder builder = new StringBuilder();
		boolean isFirst = true;
		for (Iterator<?> iterators = mObject.keys(); iterators.hasNext();) {
			String key = (String) iterators.next();
			try {
				// isFirst decides whether a leading "&" is needed. It flips only after a key was
				// actually appended, so a key that failed to read adds no separator.
				if (!isFirst) {
					builder.append("&").append(key).append("=")
							.append(URLEncoder.encode(String.valueOf(mObject.get(key))));
				} else {
					builder.append(key).append("=")
							.append(URLEncoder.encode(String.valueOf(mObject.get(key))));
				}
				isFirst = false;
			} catch (JSONException e) {
				DLog.e(TAG, "error = " + e);
			}
		}
		return builder.toString();
	}
}

/*
 * Asks the server whether a newer build of the app exists. checkUpdate adds the package name,
 * version name and version code to the base request JSON built for REQUEST_TAG and sends it
 * through BaseNet. Gson then binds the reply onto BaseVersionInfo, whose data field holds a
 * VersionInfo. Any exception on the way, including a null reply, is logged, and the method returns
 * null.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;

import org.json.JSONObject;

/**
 * 检查新版本接口
 */
public class GetUpdateVersionNet {

	/**
	 * The same value is handed to getBaseJSON and to doRequest, so it serves as both the request's
	 * key and its path.
	 */
	public static final String REQUEST_TAG = "/master/user/checkVersion";

	/**
	 * Returns null if anything throws.
	 */
	public static BaseVersionInfo checkUpdate(String packageName, String versionName, String versionCode) {
		BaseVersionInfo result = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			json.put("packageName", packageName);
			json.put("versionName", versionName);
			json.put("versionCode", versionCode);
			JSONObject json2 = BaseNet.doRequest(REQUEST_TAG, json);
			// The reply is turned back into text so that Gson can bind it. If the reply has no
			// data field, getData() returns null.
			result = parseData(json2.toString());
		} catch (Exception e) {
			DLog.e("GetUpdateVersionNet", "#checkUpdate", e);
		}
		return result;
	}

	private static BaseVersionInfo parseData(String resultJson) {
		Gson gson = new Gson();
		return gson.fromJson(resultJson, BaseVersionInfo.class);
	}

	/**
	 * The newest version: its code, the url of its apk and what it changes.
	 */
	public class VersionInfo {
		private int version;
		private String url;
		private String instructions;

		public int getVersion() {
			return version;
		}

		public String getUrl() {
			return url;
		}

		public String getInstructions() {
			return instructions;
		}
	}

	public class BaseVersionInfo extends BaseResultInfo {
		private VersionInfo data;

		public VersionInfo getData() {
			return data;
		}
	}
}

/*
 * Calls the logout endpoint with only BaseNet's base request JSON and returns the server's
 * BaseResultInfo; any exception is logged and turns into a null return, so null does not tell
 * whether the server received the call.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;

import org.json.JSONObject;

/**
 * 退出登录接口
 */
public class LoginOutNet {
	
	public static final String REQUEST_TAG = "/master/user/logout";
	
	public static BaseResultInfo doLoginOut(){
		BaseResultInfo result = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			JSONObject json2 = BaseNet.doRequest(REQUEST_TAG, json);
			result = parseData(json2.toString());
		} catch (Exception e) {
			DLog.e("LoginOutNet", "#doLoginOut", e);
		}
		return result;
	}

	private static BaseResultInfo parseData(String resultJson) {
		Gson gson = new Gson();
		return gson.fromJson(resultJson, BaseResultInfo.class);
	}
}

/*
 * Logs in through the login endpoint and returns the parsed LoginInfo, or null when any step
 * throws.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.LoginInfo;

import org.json.JSONObject;

/**
 * 登录接口
 */
public class LoginNet {
	
	public static final String REQUEST_TAG = "/master/user/login";
	
	/**
	 * @param phoneNumber
	 * @param password
	 * @param type
	 */
	public static LoginInfo doLogin(String phoneNumber, String password, String type){
		LoginInfo result = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			// Parameter names differ from the wire keys: phoneNumber goes as mobile, password as
			// pwd and type as userType.
			json.put("mobile", phoneNumber);
			json.put("pwd", password);
			json.put("userType", type);
			JSONObject json2 = BaseNet.doRequest(REQUEST_TAG, json);
			result = parseData(json2.toString());
		} catch (Exception e) {
			DLog.e("LoginNet", "#doLogin", e);
		}
		return result;
	}

	private static LoginInfo parseData(String resultJson) {
		Gson gson = new Gson();
		return gson.fromJson(resultJson, LoginInfo.class);
	}
}

/*
 * Sends the old and new password to the updatepwd endpoint and returns the server's generic
 * result; the request body is BaseNet's base JSON for this tag plus the two password fields, and
 * Gson parses the reply.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;

import org.json.JSONObject;

/**
 * 修改密码网络接口
 */
public class ChangePasswordNet {
	
	public static final String REQUEST_TAG = "/master/user/v/updatepwd";
	
	/**
	 * @param oldpwd
	 * @param newpwd
	 * */
	public static BaseResultInfo doSubmitNewPassword(String oldpwd,
			String newpwd){
		// Null is returned when building, sending or parsing throws; the caught exception is only
		// logged.
		BaseResultInfo result = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			json.put("oldpwd", oldpwd);
			json.put("newpwd", newpwd);
			JSONObject json2 = BaseNet.doRequest(REQUEST_TAG, json);
			result = parseData(json2.toString());
		} catch (Exception e) {
			DLog.e("ChangePasswordNet", "#doChangePassword", e);
		}
		return result;
	}

	private static BaseResultInfo parseData(String resultJson) {
		Gson gson = new Gson();
		return gson.fromJson(resultJson, BaseResultInfo.class);
	}
}

/*
 * Submits a password reset for a mobile number and verification code, and maps the server's JSON
 * reply to a BaseResultInfo with Gson. doSubmitNewPassword adds the fields to the object from
 * BaseNet.getBaseJSON and sends it through BaseNet.doRequest under REQUEST_TAG.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;

import org.json.JSONObject;

/**
 * 提交新密码
 */
public class SubmitNewPasswordNet {

	/**
	 * 提交新密码REQUEST_TAG
	 */
	public static final String REQUEST_TAG = "/master/user/resetpwd";

	/**
	 * 提交新密码网络请求
	 * @param phoneNumber 手机号码
	 * @param verifyCode 验证号码
	 * @param password 密码
	 * @param userType 用户类型
	 * @return
	 */
	public static BaseResultInfo doSubmitNewPassword(String phoneNumber, String verifyCode, String password, String userType) {
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			json.put("mobile", phoneNumber);
			json.put("verifyCode", verifyCode);
			json.put("pwd", password);
			json.put("userType", userType);

			JSONObject result = BaseNet.doRequest(REQUEST_TAG, json);
			// A null reply makes toString throw, and the catch below turns that into a null
			// return.
			return parseData(result.toString());
		} catch (Exception e) {
			DLog.e(SubmitNewPasswordNet.class.getSimpleName(), "#doSubmitNewPassword", e);
		}

		return null;
	}

	private static BaseResultInfo parseData(String data) {
		Gson gson = new Gson();
		return gson.fromJson(data, BaseResultInfo.class);
	}

}

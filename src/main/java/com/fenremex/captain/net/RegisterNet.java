package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.LoginInfo;

import org.json.JSONObject;

/**
 * 注册网络请求封装
 */
public class RegisterNet {

	/**
	 * 注册REQUEST_TAG
	 */
	public static final String REQUEST_TAG = "/master/user/reg";

	/**
	 * 进行注册的接口调用
	 * @param usertype 用户类型
	 * @param mobile 手机号码
	 * @param pwd 密码
	 * @param verifycode 验证码
	 * @return 返回服务器的响应结果
	 */
	public static LoginInfo doRegister(String usertype, String mobile, String pwd, String verifycode) {
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			json.put("userType", usertype);
			json.put("mobile", mobile);
			json.put("pwd", pwd);
			json.put("verifyCode", verifycode);
			
			JSONObject result = BaseNet.doRequest(REQUEST_TAG, json);
			return parseData(result.toString());
		} catch (Exception e) {
			DLog.e(RegisterNet.class.getSimpleName(), "#doRegister", e);
		}

		return null;
	}

	/**
	 * 把数据转为对象
	 * @param data 指定数据源
	 * @return 返回转化完的数据
	 */
	private static LoginInfo parseData(String data) {
		Gson gson = new Gson();
		return gson.fromJson(data, LoginInfo.class);
	}


}

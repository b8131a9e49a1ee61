/*
 * Asks the sendsms endpoint to send an SMS code, passing mobile, userType and flag through
 * unchanged, and returns the parsed BaseResultInfo.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;

import org.json.JSONObject;

/**
 * 发送短信验证码
 */
public class ChecksendsmsNet {
	
	public static final String REQUEST_TAG = "/master/user/sendsms";
	
	/**
	 * @param mobile
	 * @param userType
	 * @param flag
	 * */
	public static BaseResultInfo doCheckSendSms(String mobile,String userType,
			String flag){
		BaseResultInfo result = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			json.put("mobile", mobile);
			json.put("userType", userType);
			json.put("flag", flag);
			// A null reply from doRequest makes toString throw, which lands in the catch and
			// leaves the result null.
			JSONObject json2 = BaseNet.doRequest(REQUEST_TAG, json);
			result = parseData(json2.toString());
		} catch (Exception e) {
			DLog.e("ChecksendsmsNet", "#doCheckSendSms", e);
		}
		return result;
	}

	private static BaseResultInfo parseData(String resultJson) {
		Gson gson = new Gson();
		return gson.fromJson(resultJson, BaseResultInfo.class);
	}
}

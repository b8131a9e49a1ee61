/*
 * Submits a certification request carrying a single "count" field to the selProcedure endpoint and
 * maps the JSON reply onto BaseResultInfo; doSubmitCertification builds the request with BaseNet,
 * sends it, then hands the reply text to parseData.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;

import org.json.JSONObject;

/**
 * 提交认证接口
 */
public class Certification3Net {
	
	public static final String REQUEST_TAG = "/master/member/v/selProcedure";
	
	/**
	 * @param count
	 * */
	public static BaseResultInfo doSubmitCertification(String count){
		// Stays null if any step throws, so callers must null-check the return.
		BaseResultInfo result = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			json.put("count", count);
			JSONObject json2 = BaseNet.doRequest(REQUEST_TAG, json);
			result = parseData(json2.toString());
		} catch (Exception e) {
			DLog.e("Certification3Net", "#doSubmitCertification", e);
		}
		return result;
	}

	private static BaseResultInfo parseData(String resultJson) {
		Gson gson = new Gson();
		return gson.fromJson(resultJson, BaseResultInfo.class);
	}
}

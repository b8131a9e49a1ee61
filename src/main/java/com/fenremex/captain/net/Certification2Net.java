/*
 * Sends the identity-card number and four picture URLs to one endpoint and maps the reply to
 * BaseResultInfo. The body starts from BaseNet.getBaseJSON for the path, and Gson reads the JSON
 * that BaseNet.doRequest returns.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;

import org.json.JSONObject;

/**
 * 提交认证身份信息接口
 */
public class Certification2Net {

	public static final String REQUEST_TAG = "/master/member/v/insertIdCard";

	/**
	 * The pictures are the urls that upPic returned. Returns null if anything throws.
	 */
	public static BaseResultInfo doStepTwo(String idCardNum, String logo, String idFrontImg, String idBackImg,
			String idHandImg) {
		BaseResultInfo result = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			// JSONObject.put with a null value removes the key, so an empty argument is left out
			// of the body rather than sent as null.
			json.put("idCardNum", idCardNum);
			json.put("logo", logo);
			json.put("idFrontImg", idFrontImg);
			json.put("idBackImg", idBackImg);
			json.put("idHandImg", idHandImg);
			JSONObject json2 = BaseNet.doRequest(REQUEST_TAG, json);
			result = parseData(json2.toString());
		} catch (Exception e) {
			// Building, sending or parsing can throw; the error is logged and result stays null.
			DLog.e("Certification2Net", "#doStepTwo", e);
		}
		return result;
	}

	private static BaseResultInfo parseData(String resultJson) {
		Gson gson = new Gson();
		return gson.fromJson(resultJson, BaseResultInfo.class);
	}
}

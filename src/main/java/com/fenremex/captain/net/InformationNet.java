/*
 * Submits profile data to the insertMem endpoint: doInformation copies eleven string fields and
 * the int proType into BaseNet's base request JSON, sends it, and Gson maps the reply onto
 * InformationInfoResult, whose data is a plain string rather than an object.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;

import org.json.JSONObject;

/**
 * 提交个人资料网络接口
 */
public class InformationNet {
	
	public static final String REQUEST_TAG = "/master/member/v/insertMem";
	
	public static InformationInfoResult doInformation(String logo,
			String name,String found_time,String birthdayStr,String nplace,String price,
			String ability,String province,String city,String scopeArea,String description,int proType){
		InformationInfoResult result = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			// Keys match the parameter names exactly, including found_time and birthdayStr, so
			// renaming a parameter must not change its key string.
			json.put("logo", logo);
			json.put("name", name);
			json.put("found_time", found_time);
			json.put("birthdayStr", birthdayStr);
			json.put("nplace", nplace);
			json.put("price", price);
			json.put("ability", ability);
			json.put("province", province);
			json.put("city", city);
			json.put("scopeArea", scopeArea);
			json.put("description", description);
			// proType is put as a JSON number, unlike the other fields, which go as strings.
			json.put("proType", proType);
			JSONObject json2 = BaseNet.doRequest(REQUEST_TAG, json);
			result = parseData(json2.toString());
		} catch (Exception e) {
			DLog.e("informationNet", "#informationNet", e);
		}
		return result;
	}

	private static InformationInfoResult parseData(String resultJson) {
		Gson gson = new Gson();
		return gson.fromJson(resultJson, InformationInfoResult.class);
	}
	
	public class InformationInfoResult extends BaseResultInfo{
		private static final long serialVersionUID = -6303185861577939352L;
		private String data;

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}
	}
}

/*
 * Updates one team member record on the editschema endpoint: editMyTeamMember copies its seven
 * string arguments into the base request JSON under same-named keys, sends it through
 * BaseNet.doRequest, and Gson maps the reply onto BaseResultInfo.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;

import org.json.JSONObject;

/**
 * 编辑我的团队成员
 */
public class EditMyTeamNet {
	
	public static final String REQUEST_TAG = "/master/member/v/editschema";
	
	/**
	 * @param id
	 * @param name
	 * @param userImage
	 * @param age
	 * @param workYears
	 * @param department
	 * @param province
	 * */
	public static BaseResultInfo editMyTeamMember(String id,
			String name,String userImage,String age,String workYears,String department,String province){
		BaseResultInfo result = null;
		try {
			// Every field is put even when null; org.json's put removes a key given a null value,
			// so null arguments are simply absent from the request.
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			json.put("id", id);
			json.put("name", name);
			json.put("userImage", userImage);
			json.put("age", age);
			json.put("workYears", workYears);
			json.put("department", department);
			json.put("province", province);
			JSONObject json2 = BaseNet.doRequest(REQUEST_TAG, json);
			result = parseData(json2.toString());
		} catch (Exception e) {
			DLog.e("EditMyTeamNet", "#editMyTeamMember", e);
		}
		return result;
	}

	private static BaseResultInfo parseData(String resultJson) {
		Gson gson = new Gson();
		return gson.fromJson(resultJson, BaseResultInfo.class);
	}
}

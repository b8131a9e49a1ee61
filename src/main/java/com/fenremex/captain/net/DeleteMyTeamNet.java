/*
 * Deletes team entries by posting an ids string to the delschema endpoint and returns the server's
 * BaseResultInfo, or null when any step throws.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;

import org.json.JSONObject;

/**
 * 删除我的团队
 *
 */
public class DeleteMyTeamNet {
	
	public static final String REQUEST_TAG = "/master/member/v/delschema";
	
	/**
	 * @param ids
	 * */
	public static BaseResultInfo doDeltetTeam(String ids){
		BaseResultInfo result = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			// ids is sent as one string with no splitting or checking, so its format is whatever
			// the caller builds.
			json.put("ids", ids);
			JSONObject json2 = BaseNet.doRequest(REQUEST_TAG, json);
			result = parseData(json2.toString());
		} catch (Exception e) {
			DLog.e("DeleteMyTeamNet", "#doDeltetTeam", e);
		}
		return result;
	}

	private static BaseResultInfo parseData(String resultJson) {
		Gson gson = new Gson();
		return gson.fromJson(resultJson, BaseResultInfo.class);
	}
}

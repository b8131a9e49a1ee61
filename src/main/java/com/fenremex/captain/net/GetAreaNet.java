/*
 * Fetches region data from the address endpoint for a given type, optionally narrowed by name, and
 * maps the reply onto AreaInfoList via Gson.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.AreaInfoList;

import org.json.JSONObject;

/**
 * 获取地区网络接口
 */
public class GetAreaNet {
	
	public static final String REQUEST_TAG = "/master/user/address";
	
	/**
	 * @param type
	 * @param name
	 * */
	public static AreaInfoList areaNet(String type,String name){
		AreaInfoList result = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			json.put("type", type);
			// name is optional: when null the key is left out, so the request carries only type.
			if(name != null)
				json.put("name", name);
			JSONObject json2 = BaseNet.doRequest(REQUEST_TAG, json);
			result = parseData(json2.toString());
		} catch (Exception e) {
			DLog.e("GetAreaNet", "#areaNet", e);
		}
		return result;
	}

	private static AreaInfoList parseData(String resultJson) {
		Gson gson = new Gson();
		return gson.fromJson(resultJson, AreaInfoList.class);
	}
}

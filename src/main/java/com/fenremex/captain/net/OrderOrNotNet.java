/*
 * Updates an order's accept state through the update endpoint and returns the parsed
 * BaseResultInfo, or null if any step throws.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;

import org.json.JSONObject;

/**
 * 更新订单接单状态
 */
public class OrderOrNotNet {
	public static final String REQUEST_TAG = "/master/order/v/update";
	
	public static BaseResultInfo doRejectOrder(String id,String comefrom){
		BaseResultInfo result = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			json.put("id", id);
			// accept is always sent as 1 regardless of arguments; only id and comefrom vary per
			// call.
			json.put("accept", 1);
			json.put("comefrom", comefrom);
			JSONObject json2 = BaseNet.doRequest(REQUEST_TAG, json);
			result = parseData(json2.toString());
		} catch (Exception e) {
			DLog.e("OrderOrNotNet", "#doOrderOrNot", e);
		}
		return result;
	}

	private static BaseResultInfo parseData(String resultJson) {
		Gson gson = new Gson();
		return gson.fromJson(resultJson, BaseResultInfo.class);
	}
}

/*
 * Fetches new orders from the new-order endpoint and maps the reply onto BaseOrderInfoList,
 * returning null if sending or parsing throws.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseOrderInfoList;

import org.json.JSONObject;

/**
 * 获取新订单
 */
public class NewOrderNet {
	
	public static final String REQUEST_TAG = "/master/order/v/new";
	
	public static BaseOrderInfoList getNewOrder(){
		BaseOrderInfoList result = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			JSONObject json2 = BaseNet.doRequest(REQUEST_TAG, json);
			// The raw reply is logged at error level before parsing, so it shows up even when Gson
			// later fails.
			DLog.e("NewOrderNet", "#getNewOrder" + json2.toString());
			result = parseData(json2.toString());
		} catch (Exception e) {
			DLog.e("NewOrderNet", "#getNewOrder", e);
		}
		return result;
	}

	private static BaseOrderInfoList parseData(String resultJson) {
		Gson gson = new Gson();
		return gson.fromJson(resultJson, BaseOrderInfoList.class);
	}
}

/*
 * Fetches one order's detail by bidid from the orderDetail endpoint and maps the reply onto
 * OrderBaseDetailInfo.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.OrderBaseDetailInfo;

import org.json.JSONObject;

/**
 * 订单详情接口
 *
 */
public class OrderDetailNet {
	private static final String REQUEST_TAG = "/master/order/v/orderDetail";
	public static OrderBaseDetailInfo doGetOrderDetail(String bidid) {
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			json.put("bidid", bidid);
			JSONObject result = BaseNet.doRequest(REQUEST_TAG, json);
			DLog.e("OrderDetailNet",result.toString());
			return parseData(result.toString());
		} catch (Exception e) {
			// Only the exception's text is logged, not its stack trace, and null is returned
			// directly from the catch.
			DLog.e("OrderDetailNet",e.toString());
			return null;
		}
	}
	
	private static OrderBaseDetailInfo parseData(String result) {
		Gson gson = new Gson();
		return gson.fromJson(result,OrderBaseDetailInfo.class);
	}
}

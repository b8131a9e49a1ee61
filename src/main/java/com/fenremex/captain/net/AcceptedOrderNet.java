/*
 * Fetches one page of accepted orders. start and pagesize go into the base request, BaseNet posts
 * it, and Gson maps the whole reply onto BaseOrderInfoList. Null is returned when the request or
 * the parsing throws.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseOrderInfoList;

import org.json.JSONObject;

public class AcceptedOrderNet {

	public static final String REQUEST_TAG = "/master/order/v/accepted";
	private static String TAG = AcceptedOrderNet.class.getSimpleName();

	public static BaseOrderInfoList getAcceptedOrder(int page, int pageSize) {
		BaseOrderInfoList returnData = null;
		try {
			JSONObject object = BaseNet.getBaseJSON(REQUEST_TAG);
			object.put("start", page);
			object.put("pagesize", pageSize);
			JSONObject obj = BaseNet.doRequest(REQUEST_TAG, object);
			System.out.println(obj.toString());
			DLog.e(TAG, obj.toString());
			returnData = parseData(obj.toString());
		} catch (Exception e) {
			DLog.e(AcceptedOrderNet.class.getSimpleName(),
					"#getAcceptedOrder", e);
		}
		return returnData;
	}

	/**
	 * Gson fills only the fields whose names match JSON keys. Unknown keys are ignored, and
	 * missing keys leave fields at their defaults.
	 */
	private static BaseOrderInfoList parseData(String data) {
		Gson gson = new Gson();
		return gson.fromJson(data,
				BaseOrderInfoList.class);
	}
}

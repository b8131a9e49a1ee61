/*
 * Sends a create-bid-order request for a task and maps the JSON reply to an OrderIDInfo with Gson.
 * createBidOrder fills the object from BaseNet.getBaseJSON with the task, user, pay type and
 * amount, then sends it to BaseNet.doRequest under the same tag.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.OrderIDInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PayNet {
	private static final String TAG = "PayNet";
	
	/**
	 * 创建接单订单的REQUEST_TAG
	 */
	public static final String CREATE_ORDER_REQUEST_TAG = "/master/bid/v/createBidOrder";
	
	/**
	 * 创建接单订单
	 * @param taskId
	 * @param paytype
	 * @param payAmout
	 * @param uid
	 * @return
	 */
	public static OrderIDInfo createBidOrder(String taskId, String paytype, String payAmout, String uid) {
		try {
			JSONObject json = BaseNet.getBaseJSON(CREATE_ORDER_REQUEST_TAG);
			json.put("taskid", taskId);
			json.put("uid", uid);
			json.put("paytype", paytype);
			json.put("payamount", payAmout);
			DLog.i("TAG", " ---data----      taskId=  "+taskId+"  payAmout=    "+payAmout+" uid=      "+uid+"paytype = "+paytype);
			JSONObject result = BaseNet.doRequest(CREATE_ORDER_REQUEST_TAG, json);
			DLog.i("TAG", " --------------------+result+------------"+ result);
			// A null reply skips parsing and falls through to the null return.
			if (result != null) {
				return parseData(result.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any exception, including a Gson parse failure, also ends here with null.
		return null;
	}
	
	private static OrderIDInfo parseData(String data) throws JSONException {
		Gson gson = new Gson();
		return gson.fromJson(data, OrderIDInfo.class);
	}

}

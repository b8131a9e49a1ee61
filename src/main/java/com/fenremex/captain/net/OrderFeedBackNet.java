/*
 * Sends an order feedback record to the addFeedback endpoint: doOrderFeedBack copies nine fields
 * of a FeedbackInfo into BaseNet's base request JSON, sends it, prints the raw reply to standard
 * output and maps it onto BaseResultInfo.
 */
package com.fenremex.captain.net;

import android.content.Context;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;
import com.fenremex.captain.model.FeedbackInfo;

import org.json.JSONObject;

/**
 * 订单反馈接口
 */
public class OrderFeedBackNet {
	public static final String REQUEST_TAG = "/master/feedback/v/addFeedback";
	
	public static final String REQUEST = "http://192.168.1.13:8080/master/feedback/v/addFeedback";
	
	/**
	 * @param mFeedbackInfo
	 * */
	public static BaseResultInfo doOrderFeedBack(Context ctx,FeedbackInfo mFeedbackInfo){
		BaseResultInfo result = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			// mFeedbackInfo must be non-null; a null makes the first getter throw, which is caught
			// and yields a null result.
			json.put("type", mFeedbackInfo.getType());
			json.put("status", mFeedbackInfo.getStatus());
			json.put("reasonId", mFeedbackInfo.getReasonId());
			json.put("orderId", mFeedbackInfo.getOrderId());
			json.put("name", mFeedbackInfo.getName());
			json.put("tarphone", mFeedbackInfo.getTarphone());
			json.put("content", mFeedbackInfo.getContent());
			// The wire key ownerName is filled from getUserName, so the key and the getter name
			// differ here.
			json.put("ownerName", mFeedbackInfo.getUserName());
			json.put("bidId", mFeedbackInfo.getBidId());
			JSONObject json2 = BaseNet.doRequest(REQUEST_TAG, json);
			System.out.println(json2.toString());
			result = parseData(json2.toString());
			
		} catch (Exception e) {
			DLog.e("OrderFeedBackNet", "#doOrderFeedBack", e);
		}
		return result;
	}

	private static BaseResultInfo parseData(String resultJson) {
		Gson gson = new Gson();
		return gson.fromJson(resultJson, BaseResultInfo.class);
	}
}

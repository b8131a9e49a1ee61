/*
 * Posts free-text user feedback to the feedback endpoint and returns the parsed BaseResultInfo, or
 * null if building, sending or parsing throws.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;

import org.json.JSONObject;

/**
 * 意见反馈网络接口
 */
public class FeedBackNet {
	
	public static final String REQUEST_TAG = "/master/user/feedback";
	
	/**
	 * @param content
	 * */
	public static BaseResultInfo doFeedBcak(String content){
		BaseResultInfo result = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			// content is sent as given, with no length or empty check on the client side.
			json.put("content", content);
			JSONObject json2 = BaseNet.doRequest(REQUEST_TAG, json);
			result = parseData(json2.toString());
		} catch (Exception e) {
			DLog.e("FeedBackNet", "#doFeedBcak", e);
		}
		return result;
	}

	private static BaseResultInfo parseData(String resultJson) {
		Gson gson = new Gson();
		return gson.fromJson(resultJson, BaseResultInfo.class);
	}
}

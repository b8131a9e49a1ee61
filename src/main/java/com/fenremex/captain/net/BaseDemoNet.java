/*
 * Template for an endpoint call: build the base request, add two argument fields, then call
 * BaseNet.doRequest. The raw reply JSONObject is returned unparsed, or null if anything throws.
 */
package com.fenremex.captain.net;

import com.fenremex.base.util.DLog;

import org.json.JSONObject;

/**
 * 接口调用示例
 */
public class BaseDemoNet {
	public static final String REQUEST_TAG = "TAG_XXX";

	// 示例：获取一个xxx列表
	public static JSONObject getXXX(String arg0, int arg1) {
		JSONObject retObject = null;
		try {
			JSONObject object = BaseNet.getBaseJSON(REQUEST_TAG);
			object.put("arg0", arg0);
			object.put("arg1", arg1);
			JSONObject obj = BaseNet.doRequest(REQUEST_TAG, object);
			retObject = obj;
		} catch (Exception e) {
			DLog.e(BaseDemoNet.class.getSimpleName(), "#getXXXList()", e);
		}
		return retObject;
	}
}

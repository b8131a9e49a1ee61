/*
 * Fetches a page from the allocated endpoint, with page and page size passed as strings. Gson maps
 * the reply onto BaseAllocatedInfo, and any exception gives null.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseAllocatedInfo;

import org.json.JSONObject;

public class AllocatedNet {

	// 已分配

	public static final String REQUEST_TAG = "/master/order/v/allocated";

	public static BaseAllocatedInfo dounAllocated(String page, String pageSize) {
		BaseAllocatedInfo baseAllocatedInfo = null;
		try {
			JSONObject object = BaseNet.getBaseJSON(REQUEST_TAG);
			// Strings are stored as JSON strings, but BaseNet.changeJson flattens every value with
			// String.valueOf, so the form body matches what int arguments would produce.
			object.put("start", page);
			object.put("pagesize", pageSize);
			JSONObject obj = BaseNet.doRequest(REQUEST_TAG, object);
			baseAllocatedInfo = parseData(obj.toString());
		} catch (Exception e) {
			DLog.e(AllocatedNet.class.getSimpleName(), "#dounAllocated", e);
		}
		return baseAllocatedInfo;
	}

	private static BaseAllocatedInfo parseData(String data) {
		Gson gson = new Gson();
		return gson.fromJson(data,
				BaseAllocatedInfo.class);
	}
}

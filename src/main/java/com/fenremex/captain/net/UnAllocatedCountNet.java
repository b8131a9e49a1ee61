/*
 * Asks the server for a count of unallocated orders and maps the JSON reply to the nested
 * UnAllocatedCountInfo with Gson. The request carries only what BaseNet.getBaseJSON supplies, and
 * any exception is logged and gives null.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;

import org.json.JSONObject;

/**
 * 提供接口，返回当前达人待接的未分配行程订单数
 */
public class UnAllocatedCountNet {
	
	/**
	 * 剩余匹配订单REQUEST_TAG
	 */
	public static final String REQUEST_TAG = "/master/order/v/unAllocatedCount";

	/**
	 * 获取剩余匹配订单网络请求
	 * @return
	 */
	public static UnAllocatedCountInfo getUnAllocatedCountNet() {
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			JSONObject result = BaseNet.doRequest(REQUEST_TAG, json);
			return parseData(result.toString());
		} catch (Exception e) {
			DLog.e(UnAllocatedCountNet.class.getSimpleName(), "#getUnAllocatedCountNet", e);
		}

		return null;
	}

	private static UnAllocatedCountInfo parseData(String data) {
		Gson gson = new Gson();
		return gson.fromJson(data, UnAllocatedCountInfo.class);
	}

	public class UnAllocatedCountInfo extends BaseResultInfo {
		/**
		 * Gson fills this from the reply's integer data member.
		 */
		public int data = 0;

		public int getData() {
			return data;
		}

		public void setData(int data) {
			this.data = data;
		}
	}

}

/*
 * Loads profile details from the detail endpoint; the request is only BaseNet's base JSON with no
 * extra fields, and Gson maps the reply onto MasterInfoResult, which carries a MasterInfo in data
 * alongside the BaseResultInfo fields.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;
import com.fenremex.captain.model.MasterInfo;

import org.json.JSONObject;

/**
 * 获取个人资料接口
 */
public class GetInformationNet {
	
	public static final String REQUEST_TAG = "/master/member/v/detail";
	
	
	public static MasterInfoResult getInformation(){
		// Null on any exception, so callers must check before reading data.
		MasterInfoResult result = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			JSONObject json2 = BaseNet.doRequest(REQUEST_TAG, json);
			result = parseData(json2.toString());
		} catch (Exception e) {
			DLog.e("GetInformationNet", "#getInformation", e);
		}
		return result;
	}

	private static MasterInfoResult parseData(String resultJson) {
		Gson gson = new Gson();
		return gson.fromJson(resultJson, MasterInfoResult.class);
	}
	
	public class MasterInfoResult extends BaseResultInfo{
		private static final long serialVersionUID = 1918295203750263937L;
		private MasterInfo data;

		public MasterInfo getData() {
			return data;
		}

		public void setData(MasterInfo data) {
			this.data = data;
		}
	}
}

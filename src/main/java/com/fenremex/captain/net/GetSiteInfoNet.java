/*
 * Fetches site information from the selbuild endpoint with only the base request JSON and maps the
 * reply onto BaseSiteInfo with Gson.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.captain.model.BaseSiteInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取站点信息接口
 *
 */
public class GetSiteInfoNet {
	private static final String REQUEST_TAG = "/master/feedback/v/selbuild";
	
	public static BaseSiteInfo doGetSiteInfo() {
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			JSONObject result = BaseNet.doRequest(REQUEST_TAG, json);
			return parseData(result.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static BaseSiteInfo parseData(String result) {
			Gson gson = new Gson();
			return gson.fromJson(result, BaseSiteInfo.class);
	}
}

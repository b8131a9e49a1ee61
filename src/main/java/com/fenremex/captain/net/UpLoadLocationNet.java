/*
 * Reports the device's longitude, latitude and city to the server and maps the JSON reply to a
 * BaseResultInfo with Gson. The coordinates are sent as strings, and the city goes under the
 * geoCity key.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;

import org.json.JSONObject;

/**
 * 上传地理位置
 */
public class UpLoadLocationNet {

	/**
	 * 上传地理位置REQUEST_TAG
	 */
	public static final String REQUEST_TAG = "/master/member/v/position";

	/**
	 * 上传地理位置网络请求封装
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @param city 地理位置的城市名称
	 * @return
	 */
	public static BaseResultInfo doUploadLocation(String longitude, String latitude, String city) {
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			json.put("longitude", longitude);
			json.put("latitude", latitude);
			json.put("geoCity", city);

			JSONObject result = BaseNet.doRequest(REQUEST_TAG, json);
			return parseData(result.toString());
		} catch (Exception e) {
			DLog.e(UpLoadLocationNet.class.getSimpleName(), "#doUploadLocation", e);
		}

		// Reached after any exception, including a null reply that fails on toString, so callers
		// must handle null.
		return null;
	}

	private static BaseResultInfo parseData(String data) {
		Gson gson = new Gson();
		return gson.fromJson(data, BaseResultInfo.class);
	}

}

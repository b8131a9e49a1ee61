/*
 * Uploads a picture by sending its type and an imgFile string inside the JSON built from
 * BaseNet.getBaseJSON, then maps the reply to the nested PicBackInfo with Gson. Any exception is
 * logged and yields null.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;

import org.json.JSONObject;

/**
 * 上传图片
 */
public class UploadPicNet {

	/**
	 * 上传图片REQUEST_TAG
	 */
	public static final String REQUEST_TAG = "/master/member/v/upPic";

	/**
	 * 上传图片网络请求
	 * @param type 图片类型
	 * @param imgFile 文件名
	 * @return
	 */
	public static PicBackInfo doUploadPic(String type, String imgFile) {
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			json.put("type", type);
			json.put("imgFile", imgFile);
			JSONObject result = BaseNet.doRequest(REQUEST_TAG, json);
			return parseData(result.toString());
		} catch (Exception e) {
			DLog.e(UploadPicNet.class.getSimpleName(), "#doUploadPic", e);
		}
		return null;
	}

	private static PicBackInfo parseData(String data) {
		Gson gson = new Gson();
		return gson.fromJson(data, PicBackInfo.class);
	}

	public class PicBackInfo extends BaseResultInfo{
		/**
		 * Gson fills this from the reply's string data member.
		 */
		private String data = "";

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}
	}

}

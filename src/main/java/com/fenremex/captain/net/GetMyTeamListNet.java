/*
 * Requests the team list from one endpoint using only the base JSON fields, and Gson maps the
 * reply to BaseTeamInfo, whose data is a list of member entries. Any exception is logged, and the
 * method returns null.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取我的团队成员接口
 */
public class GetMyTeamListNet {

	public static final String REQUEST_TAG = "/master/member/v/selschema";

	/**
	 * Returns null if anything throws.
	 */
	public static BaseTeamInfo doGetMyTeamList() {
		BaseTeamInfo result = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			JSONObject json2 = BaseNet.doRequest(REQUEST_TAG, json);
			result = parseData(json2.toString());
		} catch (Exception e) {
			DLog.e("GetMyTeamListNet", "#doGetMyTeamList", e);
		}
		return result;
	}

	private static BaseTeamInfo parseData(String resultJson) {
		Gson gson = new Gson();
		// A new Gson for each call; reply keys must match the Java field names, such as userImage
		// and workYears.
		return gson.fromJson(resultJson, BaseTeamInfo.class);
	}

	public class TeamDeatilInfo {
		private String id;
		private String name;
		private String userImage;
		/**
		 * Age and workYears are strings, so they must be parsed before any arithmetic.
		 */
		private String age;
		private String workYears;
		private String department;
		private String province;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getUserImage() {
			return userImage;
		}

		public String getAge() {
			return age;
		}

		public String getWorkYears() {
			return workYears;
		}

		public String getDepartment() {
			return department;
		}

		public String getProvince() {
			return province;
		}
	}

	/**
	 * Adds the member list to the inherited code and msg.
	 */
	public class BaseTeamInfo extends BaseResultInfo {
		private List<TeamDeatilInfo> data;

		public List<TeamDeatilInfo> getData() {
			return data;
		}
	}
}

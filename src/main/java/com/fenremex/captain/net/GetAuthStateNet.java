/*
 * Reads the certification audit state for one proType from the selAudit endpoint. getAuthState
 * sends the request through BaseNet and Gson maps the reply onto BaseStep0Info, whose data field
 * holds a Step0Info with the procedure, description, nextPro, audit and audit_failure_reason
 * strings plus an isFinishedInfo int. A null return means the request or parsing threw.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;

import org.json.JSONObject;

/**
 * 获取认证状态接口
 */
public class GetAuthStateNet {
	
	public static final String REQUEST_TAG = "/master/member/v/selAudit";
	
	/**
	 * 获取认证过程信息
	 * @param proType
	 * */
	public static BaseStep0Info getAuthState(String proType){
		BaseStep0Info result = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			json.put("proType", proType);
			JSONObject json2 = BaseNet.doRequest(REQUEST_TAG, json);
			result = parseData(json2.toString());
		} catch (Exception e) {
			DLog.e("GetAuthStateNet", "#getAuthState", e);
		}
		return result;
	}

	private static BaseStep0Info parseData(String resultJson) {
		Gson gson = new Gson();
		return gson.fromJson(resultJson, BaseStep0Info.class);
	}
	
	public class Step0Info  {
		
		/**
		 * Field names double as the JSON keys Gson matches, so audit_failure_reason must keep its
		 * underscore form.
		 */
		private String procedure = "";
		private String description = "";
		private String nextPro = "";
		private String audit_failure_reason = "";
		private String audit = "";
		public int getIsFinishedInfo(){
			return isFinishedInfo;
		}
		
		public void setIsFinishedInfo(int isFinishedInfo) {
			this.isFinishedInfo = isFinishedInfo;
		}
		private int isFinishedInfo = 0;
		
		public String getAudit_failure_reason() {
			return audit_failure_reason;
		}
		public void setAudit_failure_reason(String audit_failure_reason) {
			this.audit_failure_reason = audit_failure_reason;
		}
		public String getAudit() {
			return audit;
		}
		public void setAudit(String audit) {
			this.audit = audit;
		}
		public String getProcedure() {
			return procedure;
		}
		public void setProcedure(String procedure) {
			this.procedure = procedure;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getNextPro() {
			return nextPro;
		}
		public void setNextPro(String nextPro) {
			this.nextPro = nextPro;
		}
	}
	
	/**
	 * Adds the typed data payload to the common result fields inherited from BaseResultInfo;
	 * getData returns null when the reply has no data object.
	 */
	public class BaseStep0Info extends BaseResultInfo {
		private Step0Info data;

		public Step0Info getData() {
			return data;
		}

		public void setData(Step0Info data) {
			this.data = data;
		}
	}
}

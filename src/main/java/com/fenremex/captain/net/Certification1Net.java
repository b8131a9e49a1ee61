/*
 * Requests the agreement step data using only the base fields, then maps the reply through Gson
 * onto BaseStep1Info. Its data is a Step1Info made of procedure, description and next-procedure
 * strings. Returns null when the request or the parsing throws.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseResultInfo;

import org.json.JSONObject;

public class Certification1Net {
	public static final String REQUEST_TAG = "/master/member/v/selAgreement";

	/**
	 * Sends nothing beyond what BaseNet.getBaseJSON adds: device, deviceId and, when a user is
	 * logged in, sid.
	 */
	public static BaseStep1Info doStepOne() {
		BaseStep1Info baseStepOne = null;
		try {
			JSONObject object = BaseNet.getBaseJSON(REQUEST_TAG);
			JSONObject obj = BaseNet.doRequest(REQUEST_TAG, object);
			baseStepOne = parseData(obj.toString());
		} catch (Exception e) {
			DLog.e(Certification1Net.class.getSimpleName(), "#doStepOne", e);
		}
		return baseStepOne;
	}

	private static BaseStep1Info parseData(String data) {
		Gson gson = new Gson();
		return gson.fromJson(data,
				BaseStep1Info.class);
	}
	
	public class Step1Info {
		private String procedure = "";
		private String description = "";
		private String nextPro = "";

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
	 * Adds the typed Step1Info payload to whatever BaseResultInfo declares, so Gson can map the
	 * reply's data object directly onto it.
	 */
	public class BaseStep1Info extends BaseResultInfo {
		private Step1Info data;

		public Step1Info getData() {
			return data;
		}

		public void setData(Step1Info data) {
			this.data = data;
		}

	}
}

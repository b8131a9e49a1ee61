/*
 * Queries an activity count for a user. It builds the shared base request, adds uid, posts it
 * through BaseNet and parses the reply by hand into a BaseCouponInfo. Any failure, from the
 * network to a missing JSON key, is logged and yields null. A null uid also yields null, with no
 * request sent.
 */
package com.fenremex.captain.net;

import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseCouponInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptOrderAndQueryCouponNet {

	private static final String REQUEST_TAG = "/master/activity/v/getActivityCount";

	public static BaseCouponInfo doAcceptOrderAndQueryCoupon(String uid) {
		BaseCouponInfo baseCouponInfo = null;
		if (uid != null) {
			try {
				JSONObject object = BaseNet.getBaseJSON(REQUEST_TAG);
				object.put("uid", uid);
				JSONObject obj = BaseNet.doRequest(REQUEST_TAG, object);
				baseCouponInfo = parseData(obj.toString());
			} catch (Exception e) {
				DLog.e("AcceptOrderAndQueryCouponNet", "#doAcceptOrderAndQueryCoupon", e);
			}
		}
		return baseCouponInfo;
	}

	/**
	 * Reads code, msg, data.id and data.count with strict getters. A reply lacking any of them, or
	 * holding a non-numeric id or count, throws JSONException instead of producing a partial
	 * object.
	 */
	private static BaseCouponInfo parseData(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		String code = jsonObject.getString("code");
		String msg = jsonObject.getString("msg");

		JSONObject infoData = jsonObject.getJSONObject("data");
		int id = infoData.getInt("id");
		int count = infoData.getInt("count");

		BaseCouponInfo couponInfo = new BaseCouponInfo();
		couponInfo.code = code;
		couponInfo.msg = msg;
		
		BaseCouponInfo.CouponInfo couponInfoData = new BaseCouponInfo.CouponInfo();
		couponInfoData.id = id;
		couponInfoData.count = count;
		couponInfo.data = couponInfoData;
		
		return couponInfo;
	}
}

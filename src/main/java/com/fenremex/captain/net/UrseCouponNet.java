/*
 * Posts an order, user and coupon id to REQUEST_TAG and returns only the reply's code field as a
 * string, or null on any exception.
 */
package com.fenremex.captain.net;

import com.fenremex.base.util.DLog;

import org.json.JSONObject;

public class UrseCouponNet {
	 private static final  String REQUEST_TAG="/master/activity/v/update";
	 public static  String doUrseCouponNet(String orderId,String uid,String couponId){
		try {
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			json.put("couponId", couponId);
			json.put("uid", uid);
			json.put("orderId", orderId);
			JSONObject result = BaseNet.doRequest(REQUEST_TAG, json);
			DLog.e("TAG", "code  ---"+result.toString());
			// getString throws if code is missing, and that also yields null.
			return result.getString("code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	 }

}

package com.fenremex.captain.net;

import com.fenremex.base.util.DLog;

import org.json.JSONObject;

public class UrseCouponNet {
	 private static final  String REQUEST_TAG="/master/activity/v/update";
	 public static  String doUrseCouponNet(String orderId,String uid,String couponId){
		JSONObject json;
		try {
			json = BaseNet.getBaseJSON(REQUEST_TAG);
			json.put("couponId", couponId);
			json.put("uid", uid);
			json.put("orderId", orderId);
			JSONObject result = BaseNet.doRequest(REQUEST_TAG, json);
			JSONObject jsonObject=new JSONObject(result.toString());
			DLog.e("TAG", "code  ---"+result.toString());
			 String code=jsonObject.getString("code");
			return code;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	 }

}

/*
 * Reports a payment outcome for an order to the fnotify endpoint and returns true only when the
 * reply's code field equals SUCCESS.
 */
package com.fenremex.captain.net;

import com.fenremex.base.util.DLog;

import org.json.JSONObject;

/**
 * 通知服务器支付结果接口
 *
 */
public class PayFialNotifyNet {
	public static final String REQUET_TAG = "/master/bid/v/fnotify";

	public static boolean doNotity(String orderId,boolean isSuccess,String pay_type){
		try{
			JSONObject json = BaseNet.getBaseJSON(REQUET_TAG);
			json.put("orderid", orderId);
			json.put("paytype", pay_type);
			// isSuccess picks paystatus: true sends 2, false sends 3.
			if(isSuccess){
				json.put("paystatus", 2);
			}else{
				json.put("paystatus", 3);
			}
			DLog.e("PayFialNotifyNet", "orderId = " + orderId);
			JSONObject result = BaseNet.doRequest(REQUET_TAG, json);
			DLog.e("PayFialNotifyNet", "result = " + result);
			// A missing code key makes getString throw, which the catch turns into false, the same
			// as a non-SUCCESS code.
			if("SUCCESS".equals(result.getString("code"))){
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
}

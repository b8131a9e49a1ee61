package com.fenremex.captain.util;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * Builds what the pay SDK is handed.
 */
public class PayUtil {

	/**
	 * Whether the pay SDK can take a payment on this device.
	 */
	public static boolean check(Activity activity) {
		return new PayTask(activity).checkAccountIfExist();
	}

	/**
	 * The order string for PayTask.pay: the pay order's id and its amount in yuan.
	 */
	public static String getOrderInfo(String amount, String orderCode) {
		return "out_trade_no=\"" + orderCode + "\"" + "&subject=\"装修订单\"" + "&body=\"接单费用\""
				+ "&total_fee=\"" + amount + "\"" + "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\"" + "&_input_charset=\"utf-8\"";
	}
}

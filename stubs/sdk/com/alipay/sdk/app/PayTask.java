/*
 * Stand-in for Alipay's PayTask (billing is not to be had here). Every payment answers unpaid
 * (resultStatus 4000) unless a test itself calls answerPaidForTest(true).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean answerPaid = false;

	public PayTask(Activity activity) {
	}

	/** For tests only: makes the following payments answer paid (9000) or unpaid. */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	public boolean checkAccountIfExist() {
		return true;
	}

	public String pay(String orderInfo) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={4000};memo={支付未完成};result={}";
	}
}

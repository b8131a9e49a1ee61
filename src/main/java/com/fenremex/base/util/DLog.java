/*
 * Passes logging calls to android.util.Log only while isLog is true; each message is joined to "",
 * so a null message is logged as the text null.
 */
package com.fenremex.base.util;

import android.util.Log;

/**
 * Logcat wrapper; output is on unless the LOG property turns it off.
 */
public class DLog {
	private static final String TAG = "DLog";

	/**
	 * Public and mutable, and read on every call, so a change takes effect for all later calls;
	 * CaptainApplication sets it at startup.
	 */
	public static boolean isLog = true;

	public static void v(String tag, String msg) {
		if (isLog) Log.v(tag, "" + msg);
	}

	public static void d(String tag, String msg) {
		if (isLog) Log.d(tag, "" + msg);
	}

	public static void i(String tag, String msg) {
		if (isLog) Log.i(tag, "" + msg);
	}

	/**
	 * Uses the class's own tag when the caller gives none.
	 */
	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (isLog) Log.e(tag, "" + msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isLog) Log.e(tag, "" + msg, tr);
	}

	public static void e(String tag, Throwable tr) {
		if (isLog) Log.e(tag, "", tr);
	}
}

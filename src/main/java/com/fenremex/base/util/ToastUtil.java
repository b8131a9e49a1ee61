/*
 * Shows toasts centred on the screen: short for both showCustomToast overloads and long for
 * showLangCustomToast, all through one private helper.
 */
package com.fenremex.base.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	public static void showCustomToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showCustomToast(Context context, int resId) {
		// The resource is resolved first, so an unknown id throws before any toast is built.
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showLangCustomToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	private static void show(Context context, String msg, int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		// Centres the toast with zero offsets in place of the platform's default position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}

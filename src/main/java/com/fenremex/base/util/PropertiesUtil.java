/*
 * Loads key/value settings from an asset file and a channel name from the manifest meta-data; both
 * methods catch every exception, log it and return an empty result instead of failing.
 */
package com.fenremex.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's settings from assets/config.properties and its channel from the manifest.
 */
public class PropertiesUtil {
	private static final String TAG = "PropertiesUtil";
	public static final String PROPERTIES_FILE = "config.properties";
	public static final String KEY_CHANNEL = "UMENG_CHANNEL";

	public static Properties loadProperties(Context context) {
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open(PROPERTIES_FILE);
			properties.load(in);
			in.close();
		} catch (Exception e) {
			DLog.e(TAG, "loadProperties", e);
		}
		// On a missing or unreadable file the Properties comes back empty, not null, so each
		// getProperty on it yields null.
		return properties;
	}

	public static String loadChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(KEY_CHANNEL) != null) {
				// toString turns any stored value type into text, for example a channel written as
				// a number.
				return info.metaData.get(KEY_CHANNEL).toString();
			}
		} catch (Exception e) {
			DLog.e(TAG, "loadChannel", e);
		}
		// An empty string, never null, when the key is absent or the lookup throws.
		return "";
	}
}

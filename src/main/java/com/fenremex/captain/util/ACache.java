package com.fenremex.captain.util;

import android.content.Context;

import com.fenremex.base.util.DLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * A file cache: each key is one file under the app's cache folder.
 */
public class ACache {
	private static final String TAG = "ACache";
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new ACache(dir);
	}

	public void put(String key, JSONObject value) {
		try {
			FileOutputStream out = new FileOutputStream(new File(cacheDir, String.valueOf(key.hashCode())));
			out.write(value.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			DLog.e(TAG, "put " + key, e);
		}
	}

	/**
	 * Null when nothing is cached under the key or the file is not a JSON object.
	 */
	public JSONObject getAsJSONObject(String key) {
		File file = new File(cacheDir, String.valueOf(key.hashCode()));
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			in.close();
			return new JSONObject(new String(data, "UTF-8"));
		} catch (Exception e) {
			DLog.e(TAG, "getAsJSONObject " + key, e);
			return null;
		}
	}
}

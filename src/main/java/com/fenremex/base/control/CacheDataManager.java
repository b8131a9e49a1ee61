/*
 * Keeps small values for the whole app in one private SharedPreferences file, and stores whole
 * objects as private app files named by key plus ".ser". The class is a single shared instance,
 * and init must run before any other method, because every method reaches storage through the
 * context that init stores. Every save and delete calls commit(), which writes synchronously on
 * the calling thread. Reads never report a missing key: they fall back to an empty string, 0, the
 * caller's default for booleans, or null for object files.
 */
package com.fenremex.base.control;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenremex.base.util.DLog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 临时数据保存类
 */
public class CacheDataManager {
	private final String TAG = CacheDataManager.class.getSimpleName();
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static CacheDataManager instance = new CacheDataManager();
	private static final String SHARED_PREFERENCES_CACHE_FILE = "cache_file";
	private Context mContext;

	private CacheDataManager() {
	}

	public static CacheDataManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Only the application context is kept, so this long-lived singleton never holds on to a
		// shorter-lived context such as an Activity.
		mContext = context.getApplicationContext();
	}

	public void saveData(String cacheKey, String data) {
		DLog.d(TAG, "cacheKey = " + cacheKey + "data = " + data);

		SharedPreferences sSharedPrefer = mContext.getSharedPreferences(
				SHARED_PREFERENCES_CACHE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sSharedPrefer.edit();
		editor.putString(cacheKey, data);
		editor.commit();
	}

	public void saveData(String cacheKey, int data) {
		DLog.d(TAG, "cacheKey = " + cacheKey + "data = " + data);

		SharedPreferences sSharedPrefer = mContext.getSharedPreferences(
				SHARED_PREFERENCES_CACHE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sSharedPrefer.edit();
		editor.putInt(cacheKey, data);
		editor.commit();
	}

	/**
	 * Unlike the other writers, the boolean variant logs nothing.
	 */
	public void saveData(String cacheKey, boolean data) {
		SharedPreferences sSharedPrefer = mContext.getSharedPreferences(
				SHARED_PREFERENCES_CACHE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sSharedPrefer.edit();
		editor.putBoolean(cacheKey, data);
		editor.commit();
	}

	public void deleteData(String cacheKey) {
		DLog.d(TAG, "cacheKey = " + cacheKey);

		SharedPreferences sSharedPrefer = mContext.getSharedPreferences(
				SHARED_PREFERENCES_CACHE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sSharedPrefer.edit();
		editor.remove(cacheKey);
		editor.commit();
	}

	/**
	 * 获取缓存数据
	 * 
	 * @param cacheKey
	 * @return 缓存数据，没有找到返回空字符串
	 */
	public String getData(String cacheKey) {
		SharedPreferences sSharedPrefer = mContext.getSharedPreferences(
				SHARED_PREFERENCES_CACHE_FILE, Context.MODE_PRIVATE);

		DLog.d(TAG, "cacheKey = " + cacheKey + "data = "
				+ sSharedPrefer.getString(cacheKey, ""));

		// If the key was stored with the int or boolean saveData, getString throws
		// ClassCastException instead of returning the default.
		return sSharedPrefer.getString(cacheKey, "");
	}

	public int getIntData(String cacheKey) {
		SharedPreferences sSharedPrefer = mContext.getSharedPreferences(
				SHARED_PREFERENCES_CACHE_FILE, Context.MODE_PRIVATE);

		DLog.d(TAG, "cacheKey = " + cacheKey + "data = "
				+ sSharedPrefer.getInt(cacheKey, 0));

		// A missing key and a stored 0 both return 0, so callers cannot tell them apart.
		return sSharedPrefer.getInt(cacheKey, 0);
	}

	public boolean getBoolData(String cacheKey,boolean defValue) {
		SharedPreferences sSharedPrefer = mContext.getSharedPreferences(
				SHARED_PREFERENCES_CACHE_FILE, Context.MODE_PRIVATE);
		return sSharedPrefer.getBoolean(cacheKey, defValue);
	}

	/**
	 * 获取缓存数据文件
	 * 
	 * @param cacheKey
	 * @return 缓存数据文件，没有找到返回null
	 */
	public Object getDataFile(String cacheKey) {
		Object object = null;
		// The key "user" reads the file "user.ser" from the app's private files directory. A
		// missing file, a corrupt stream or a changed class all end in the catch below, so the
		// method returns null.
		try (FileInputStream fin = mContext.openFileInput(cacheKey + ".ser");
				ObjectInputStream in = new ObjectInputStream(fin)) {
			object = in.readObject();
		} catch (Exception e) {
			DLog.e("" + e);
		}
		return object;
	}

	/**
	 * Null data writes nothing and returns false, and so does a failed write. A write replaces any
	 * earlier file for the same key, because MODE_PRIVATE truncates.
	 */
	public boolean saveDataFile(String cacheKey, Object data) {
		if (data != null) {
			try (FileOutputStream fout = mContext.openFileOutput(cacheKey + ".ser", Context.MODE_PRIVATE);
					ObjectOutputStream out = new ObjectOutputStream(fout)) {
	            // The object and everything it references must be Serializable.
	            // NotSerializableException is an IOException, so it takes the return-false path.
	            out.writeObject(data);
			} catch (IOException e) {
				DLog.e("" + e);
				return false;
			}
			return true;
		} else
			return false;
	}

}

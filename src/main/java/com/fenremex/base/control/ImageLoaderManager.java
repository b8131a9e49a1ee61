/*
 * Configures the Universal Image Loader library once, then forwards image display calls to its
 * global loader. init builds a memory cache capped at an eighth of the VM's maximum heap and picks
 * a disc cache directory through getCacheDirectory. It then initializes the library's shared
 * ImageLoader and keeps a reference to it. imageLoader stays null until init runs, so every
 * displayImage overload depends on init having been called first. Overloads without options use
 * defaultOptions, which caches both in memory and on disc.
 */
package com.fenremex.base.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.fenremex.base.util.DLog;

import java.io.File;

public class ImageLoaderManager {

	private static final String PICTURE_CACHE_DIR = "picture";

	private static final String TAG = "ImageLoaderManager";

	private static ImageLoaderManager imageLoaderManager = new ImageLoaderManager();

	private ImageLoader imageLoader = null;

	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory().cacheOnDisc().build();

	public DisplayImageOptions getDefaultOptions() {
		return defaultOptions;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public static ImageLoaderManager getInstance() {
		return imageLoaderManager;
	}

	public void init(Context context, String picBase) {
		// maxMemory is in bytes, so a 256 MB heap limit gives a cache of 32 MB.
		final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		MemoryCacheAware<String, Bitmap> memoryCache = null;

		// API level 9 and above gets LruMemoryCache. Older levels get LRULimitedMemoryCache, with
		// the same size cap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			memoryCache = new LruMemoryCache(cacheSize);
		} else {
			memoryCache = new LRULimitedMemoryCache(cacheSize);
		}

		final File cacheDir = getCacheDirectory(context, picBase);

		DLog.i(TAG, "init#cacheDir=" + cacheDir.toString());

		// Worker threads run at priority 3 (NORM_PRIORITY 5 minus 2). Only one decoded size per
		// image is kept in memory. LIFO order means the most recently requested image is loaded
		// first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(memoryCache).denyCacheImageMultipleSizesInMemory()
				.discCache(new UnlimitedDiscCache(cacheDir))
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
	}

	public static File getCacheDirectory(Context context, String picBase) {
		File appCacheDir = null;

		// picBase is concatenated with no separator, so "/sdcard/app/" gives
		// "/sdcard/app/picture", while "/sdcard/app" would give "/sdcard/apppicture".
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			appCacheDir = createDir(picBase + PICTURE_CACHE_DIR);
		}

		// This path is used when external storage is not mounted or the external directory could
		// not be created. It falls back to "picture" inside the app's internal cache directory,
		// and returns null only if that also fails.
		if (appCacheDir == null) {
			appCacheDir = createDir(context.getCacheDir().getPath() + File.separator
					+ PICTURE_CACHE_DIR);
		}
		return appCacheDir;
	}

	private static File createDir(String dirString) {
		File appCacheDir = new File(dirString);
		// An existing path is returned as is. null comes back only when mkdirs fails, which is the
		// signal getCacheDirectory uses to try its fallback.
		if (!appCacheDir.exists()) {
			if (!appCacheDir.mkdirs()) {
				DLog.i(TAG,
						"createDir# Unable to create external cache directory");
				appCacheDir = null;
			}
		}
		return appCacheDir;
	}

	public void displayImage(String uri, ImageView imageView) {
		imageLoader.displayImage(uri, imageView, defaultOptions);
	}

	public void displayImage(String uri, ImageView imageView,
			DisplayImageOptions options) {
		imageLoader.displayImage(uri, imageView, options);
	}

	public void displayImage(String uri, ImageView imageView,
                             ImageLoadingListener listener) {
		imageLoader.displayImage(uri, imageView, defaultOptions, listener);
	}

	public void displayImage(String uri, ImageView imageView,
			DisplayImageOptions options, ImageLoadingListener listener) {
		imageLoader.displayImage(uri, imageView, options, listener);
	}
}

/*
 * Starts the app's managers in Application.onCreate in a fixed order, loading app properties first
 * so that the later steps can read the log switch, the server base URL and the storage path from
 * them.
 */
package com.fenremex.captain;

import android.app.Application;

import com.fenremex.base.control.CacheDataManager;
import com.fenremex.base.control.ImageLoaderManager;
import com.fenremex.base.util.AppProperty;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.control.LocationControlManager;
import com.fenremex.captain.control.UpdateManager;
import com.fenremex.captain.control.UserAccountManager;
import com.fenremex.captain.locaEvent.LocalEventBusManager;
import com.fenremex.captain.net.CaptainHttpRequest;

/**
 * Sets the app's singletons going before any screen opens.
 */
public class CaptainApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before every line below that reads from AppProperty.
		AppProperty.init(this, "captain");
		// Logging stays on for any value except the exact text false, and also when the key is
		// missing.
		DLog.isLog = !"false".equals(AppProperty.getProperty(AppProperty.KEY_LOG));
		CacheDataManager.getInstance().init(this);
		LocalEventBusManager.getInstance().init(this);
		UserAccountManager.getInstance().init(this);
		CaptainHttpRequest.init(this, AppProperty.getProperty(AppProperty.KEY_MAIN_URL));
		ImageLoaderManager.getInstance().init(this, AppProperty.getAppSDPath());
		LocationControlManager.getInstance().init(this);
		UpdateManager.getInstance().init(this);
	}
}

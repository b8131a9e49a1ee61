/*
 * Stand-in for the AMap location SDK's LocationManagerProxy: it hands the requests on to the
 * platform's LocationManager and passes each fix it gets on as an AMapLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

public class LocationManagerProxy {
	public static final String GPS_PROVIDER = LocationManager.GPS_PROVIDER;

	private final LocationManager locationManager;
	private Request request;

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * minTime -1 asks for one fix: the request ends after the first one.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		if (request != null) {
			locationManager.removeUpdates(request);
		}
		request = new Request(listener, minTime == -1);
		String platformProvider = LocationProviderProxy.AMapNetwork.equals(provider) ? LocationManager.NETWORK_PROVIDER
				: provider;
		listen(platformProvider, Math.max(minTime, 0), minDistance);
	}

	/** Adds GPS fixes to the current request. */
	public void setGpsEnable(boolean enable) {
		if (enable && request != null) {
			listen(LocationManager.GPS_PROVIDER, 0, 0);
		}
	}

	private void listen(String provider, long minTime, float minDistance) {
		try {
			locationManager.requestLocationUpdates(provider, minTime, minDistance, request, Looper.getMainLooper());
		} catch (RuntimeException e) {
			Log.e("LocationManagerProxy", "requestLocationUpdates " + provider, e);
		}
	}

	private class Request implements LocationListener {
		private final AMapLocationListener listener;
		private final boolean once;

		Request(AMapLocationListener listener, boolean once) {
			this.listener = listener;
			this.once = once;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (once) {
				locationManager.removeUpdates(this);
			}
			listener.onLocationChanged(new AMapLocation(location));
		}
	}
}

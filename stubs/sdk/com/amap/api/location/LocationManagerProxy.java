/*
 * Stand-in for the AMap location SDK's LocationManagerProxy: it hands the requests on to the
 * platform's LocationManager and passes each fix it gets on as an AMapLocation. A fix that is not
 * from GPS carries its city, which the SDK fills by its own reverse geocoding: here the platform's
 * Geocoder, asked off the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class LocationManagerProxy {
	public static final String GPS_PROVIDER = LocationManager.GPS_PROVIDER;

	private final Context context;
	private final LocationManager locationManager;
	private Request request;

	private LocationManagerProxy(Context context) {
		this.context = context;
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
			final AMapLocation fix = new AMapLocation(location);
			if (GPS_PROVIDER.equals(location.getProvider())) {
				listener.onLocationChanged(fix);
				return;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(
								fix.getLatitude(), fix.getLongitude(), 1);
						if (addresses != null && !addresses.isEmpty()) {
							fix.setCity(addresses.get(0).getLocality());
						}
					} catch (Exception e) {
						Log.e("LocationManagerProxy", "getFromLocation", e);
					}
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							listener.onLocationChanged(fix);
						}
					});
				}
			}).start();
		}
	}
}

/*
 * Stand-in for the AMap search SDK's GeocodeSearch (the geocoding service is not to be had here):
 * it hands reverse geocoding on to the platform's Geocoder and answers on the main thread, code 0
 * with the address, or code 1 with none.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	private final Context context;
	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RegeocodeResult result = null;
				try {
					List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(
							query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
					if (addresses != null && !addresses.isEmpty()) {
						Address address = addresses.get(0);
						String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
						result = new RegeocodeResult(line, address.getLocality());
					}
				} catch (Exception e) {
					Log.e("GeocodeSearch", "getFromLocation", e);
				}
				final RegeocodeResult answer = result;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onRegeocodeSearched(answer, answer == null ? 1 : 0);
						}
					}
				});
			}
		}).start();
	}
}

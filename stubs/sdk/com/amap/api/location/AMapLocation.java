/*
 * Stand-in for the AMap location SDK's AMapLocation (the location device is not to be had here):
 * a platform Location with the city and the SDK's error holder.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String city;
	private final AMapException exception = new AMapException();

	public AMapLocation(Location location) {
		super(location);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public AMapException getAMapException() {
		return exception;
	}

	/** The fix's error; 0 is a good fix. */
	public static class AMapException {
		public int getErrorCode() {
			return 0;
		}
	}
}

/*
 * Keeps one shared location helper that asks the AMap location service for a fix and returns it
 * through an OnResult callback. The last good fix is held in memory and also saved through
 * CacheDataManager under the key "AMapLocation". init must run before requestLocation, because it
 * sets the context, the cache manager, the restored location and the location proxy. A GPS fix is
 * first reverse-geocoded to fill in its city, and only then cached and returned; fixes from other
 * providers are cached and returned at once. A failed fix or failed geocode calls the callback
 * with null.
 */
package com.fenremex.captain.control;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.fenremex.base.control.CacheDataManager;
import com.fenremex.base.util.DLog;

import java.io.Serializable;

public class LocationControlManager {

	private final String TAG = this.getClass().getSimpleName();

	private Context mContext;

	private CacheDataManager mCacheDataManager;

	/**
	 * A null location is ignored, so the cached copy is kept. Otherwise the location replaces the
	 * in-memory copy and is written to the cache file.
	 */
	public void setLastAMapLocation(MyAMapLocation location) {
		if (location != null) {
			this.lastLocation = location;
			this.mCacheDataManager.saveDataFile("AMapLocation", location);
		}
	}

	/**
	 * The listeners reuse this single holder: they set its aMapLocation field and then save the
	 * same object again.
	 */
	public MyAMapLocation lastLocation;

	public MyAMapLocation getLastLocation() {
		return lastLocation;
	}

	private LocationManagerProxy mLocationManagerProxy;

	/** 单件 */
	private static LocationControlManager mControl;

	/** 获得单例 */
	public static LocationControlManager getInstance() {
		// Created lazily on the first call, then the same instance is returned.
		if (mControl == null) {
			mControl = new LocationControlManager();
		}
		return mControl;
	}

	/** 初始化 */
	public void init(Context context) {
		mContext = context.getApplicationContext();
		mCacheDataManager = CacheDataManager.getInstance();

		// Restores the location saved by setLastAMapLocation; the cast expects the cached object
		// to be a MyAMapLocation.
		this.lastLocation = (MyAMapLocation) mCacheDataManager.getDataFile("AMapLocation");

		// Keeps lastLocation non-null, so the listeners can assign aMapLocation without a null
		// check.
		if (this.lastLocation == null) {
			lastLocation = new MyAMapLocation();
		}
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
	}

	/** 开始位置请求 */
	public void requestLocation(OnResult onResult) {
		// Each call registers a new listener that wraps the caller's callback. Results arrive
		// later in MyLocationListener.onLocationChanged(AMapLocation).
		mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 1000,
				new MyLocationListener(onResult));

		mLocationManagerProxy.setGpsEnable(true);
	}

	/**
	 * Holder for the latest AMapLocation; the whole holder is what gets serialized to the cache.
	 */
	public class MyAMapLocation implements Serializable
	{
		public AMapLocation aMapLocation;

		private static final long serialVersionUID = 7685122178513575869L;
	}

	/**
	 * 结果回调
	 */
	public interface OnResult {
		public void getLocationResult(AMapLocation location);
	}

	/**
	 * 定位监听类
	 */
	public class MyLocationListener implements AMapLocationListener {

		private OnResult onResult;

		public MyLocationListener(OnResult onResult) {
			this.onResult = onResult;
		}

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			// The null check runs first, so getAMapException is never called on null. An error
			// code of 0 counts as success.
			if (location != null && location.getAMapException().getErrorCode() == 0) {
				DLog.d(TAG, "已获取定位数据，定位方式为" + location.getProvider());
				// A GPS fix is not delivered here. GeocodeSearchListener delivers it after the
				// city is looked up.
				if (location.getProvider().equals(LocationManagerProxy.GPS_PROVIDER)) {
					LatLonPoint mLatLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
					// Searches within 200 around the point, using the AMAP coordinate type.
					RegeocodeQuery query = new RegeocodeQuery(mLatLonPoint, 200, GeocodeSearch.AMAP);
					GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
					geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearchListener(location, onResult));
					geocoderSearch.getFromLocationAsyn(query);
				} else {
					// A non-GPS fix is stored in the shared holder, persisted, and then passed to
					// the caller.
					lastLocation.aMapLocation = location;

					setLastAMapLocation(lastLocation);
					onResult.getLocationResult(location);
				}

			} else {
				// A null result tells the caller that the fix failed.
				onResult.getLocationResult(null);
			}
		}
	}

	public class GeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {

		private AMapLocation mapLocation;
		private OnResult onResult;

		public GeocodeSearchListener(AMapLocation mapLocation, OnResult onResult) {
			this.mapLocation = mapLocation;
			this.onResult = onResult;
		}

		@Override
		public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// Success needs rCode 0 and a non-null result, address and formatted address. The city
			// itself is not checked, so a null city can still be set.
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					DLog.d(TAG, "Gps定位经纬度获取城市" + result.getRegeocodeAddress().getCity());
					// Writes the city into the original fix, so both the cached copy and the
					// callback carry it.
					mapLocation.setCity(result.getRegeocodeAddress().getCity());

					lastLocation.aMapLocation = mapLocation;
					setLastAMapLocation(lastLocation);
					onResult.getLocationResult(mapLocation);
				} else {
					onResult.getLocationResult(null);
				}
			} else {
				onResult.getLocationResult(null);
			}
		}
	}

}

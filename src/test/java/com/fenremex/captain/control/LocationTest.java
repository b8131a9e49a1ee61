/*
 * Checks that a location fix, picked up while the main tab screen runs, is geocoded and uploaded
 * to the server. The test covers a network fix first and then a GPS fix. CityGeocoder replaces
 * Geocoder for this class, and simulate hands a fix to the shadow LocationManager. After each fix
 * the test waits for the server's record of the captain to gain a position, then compares its
 * fields.
 */
package com.fenremex.captain.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.fenremex.base.control.CacheDataManager;
import com.fenremex.captain.AppTestBase;
import com.fenremex.captain.gui.main.MainTabActivity_;
import com.fenremex.captain.server.CaptainServer;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The shadow is applied to every test in the class, so no real geocoding runs.
 */
@Config(shadows = LocationTest.CityGeocoder.class)
public class LocationTest extends AppTestBase {

	/** The platform's geocoding service: every point is in Guangzhou. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * The arguments are ignored and exactly one address is returned. That is why geoCity reads
		 * 广州市 even for the 30.27/120.15 fix.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("广州市");
			address.setAddressLine(0, "广州市天河区体育西路");
			return Collections.singletonList(address);
		}
	}

	private static void simulate(String provider, double latitude, double longitude) {
		Location fix = new Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).simulateLocation(fix);
	}

	@Test
	public void networkAndGpsFixesAreGeocodedCachedAndUploaded() throws Exception {
		loginCaptain("13800008989", "secret1");
		final CaptainServer.User captain = server.users.get("13800008989");
		start(MainTabActivity_.class);
		simulate(LocationManager.NETWORK_PROVIDER, 30.27, 120.15);
		// position is filled when the upload reaches the server. waitFor keeps running the main
		// looper while it polls for it.
		waitFor(() -> captain.position != null);
		// Longitude is compared as the string "120.15", so the server keeps the uploaded values as
		// text.
		assertEquals("广州市", captain.position.get("geoCity"));
		assertEquals("120.15", captain.position.get("longitude"));

		// Clearing the position first means the wait below can only be satisfied by the upload
		// from the GPS fix, not by the earlier network one.
		captain.position = null;
		start(MainTabActivity_.class);
		simulate(LocationManager.GPS_PROVIDER, 23.13, 113.32);
		waitFor(() -> captain.position != null);
		assertEquals("广州市", captain.position.get("geoCity"));
		assertEquals("113.32", captain.position.get("longitude"));
		assertEquals("23.13", captain.position.get("latitude"));
		// The manager's last location keeps the geocoded city, not only the raw coordinates.
		assertEquals("广州市", LocationControlManager.getInstance().getLastLocation().aMapLocation.getCity());
		// The SDK's location is not Serializable: its file cache write fails, and says so.
		assertFalse(CacheDataManager.getInstance().saveDataFile("AMapLocation",
				LocationControlManager.getInstance().getLastLocation()));
	}
}

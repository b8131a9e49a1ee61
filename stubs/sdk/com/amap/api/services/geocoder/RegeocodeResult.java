/*
 * Stand-in for the AMap search SDK's reverse geocoding result: an address with its city.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private final RegeocodeAddress address;

	public RegeocodeResult(String formatAddress, String city) {
		address = new RegeocodeAddress(formatAddress, city);
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}

	public static class RegeocodeAddress {
		private final String formatAddress;
		private final String city;

		RegeocodeAddress(String formatAddress, String city) {
			this.formatAddress = formatAddress;
			this.city = city;
		}

		public String getFormatAddress() {
			return formatAddress;
		}

		public String getCity() {
			return city;
		}
	}
}

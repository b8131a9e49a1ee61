/*
 * Stand-in for the AMap location SDK's provider names.
 */
package com.amap.api.location;

public class LocationProviderProxy {
	/** The SDK's network location, handed on to the platform's network provider. */
	public static final String AMapNetwork = "lbs";
}

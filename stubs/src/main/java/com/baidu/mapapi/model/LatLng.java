package com.baidu.mapapi.model;

/**
 * Stand-in for the Baidu map SDK's LatLng (no registry serves the SDK): a latitude/longitude pair.
 */
public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}

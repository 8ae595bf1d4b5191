package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MyLocationConfiguration (no registry serves the SDK); the
 * stand-in map draws no location layer, so it only holds what it was given.
 */
public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	public final LocationMode locationMode;
	public final boolean enableDirection;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, Object customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
	}
}

package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (no registry serves the SDK): one location fix,
 * made by LocationClient from the run's settings.
 */
public class BDLocation {

	double latitude;
	double longitude;
	String province;
	String city;
	String cityCode;
	String street;
	String adCode;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getStreet() {
		return street;
	}

	public String getAdCode() {
		return adCode;
	}

	public float getRadius() {
		return 0f;
	}

	public float getDirection() {
		return 0f;
	}
}

/*
 * Immutable navigation point with latitude, longitude and a display name, set once in the
 * constructor and read by NativeDialog to build route links.
 */
package cn.cyrenia.mcd.util.location;

/**
 * 导航用的一个地点: 纬度、经度、名称
 */
public class Location {

	private double lat;
	private double lng;
	private String name;

	public Location(double lat, double lng, String name) {
		this.lat = lat;
		this.lng = lng;
		this.name = name;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getName() {
		return name;
	}
}

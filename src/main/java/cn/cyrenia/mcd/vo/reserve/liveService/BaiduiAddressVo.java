/*
 * Mutable holder for one place: a name, numeric coordinates, an address line and a location
 * string, each with a getter and a setter.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

public class BaiduiAddressVo {

	private String name;
	/**
	 * Coordinates are primitive doubles, so an unset position reads as 0.0, 0.0 and looks like a
	 * real point.
	 */
	private double latitude;
	private double longtitude;
	private String address;
	private String location;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}

package com.baidu.mapapi.search.geocode;

import java.util.List;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult (no registry serves the SDK): the
 * address detail and nearby places of one point, from GeoCoder's data file.
 */
public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public int adcode;
	}

	List<PoiInfo> poiList;
	AddressComponent addressDetail = new AddressComponent();

	public List<PoiInfo> getPoiList() {
		return poiList;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}

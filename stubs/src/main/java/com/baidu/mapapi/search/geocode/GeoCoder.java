package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StandInData;

/**
 * Stand-in for the Baidu search SDK's GeoCoder (a server no registry serves): a reverse geocode
 * answers from baidu_geocoder.json in the backend data folder (see StandInData), whatever the
 * point; without that file the result is RESULT_NOT_FOUND.
 */
public class GeoCoder {

	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		StandInData.post(new Runnable() {
			@Override
			public void run() {
				// the listener that is set when the answer arrives, as the SDK's asynchronous answers do
				OnGetGeoCoderResultListener l = listener;
				if (destroyed || l == null) {
					return;
				}
				ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				StandInData.Reply reply = StandInData.read("baidu_geocoder.json");
				if (reply != null) {
					result.error = SearchResult.ERRORNO.NO_ERROR;
					result.addressDetail.adcode = reply.adcode;
					result.poiList = StandInData.toPoiList(reply.poiList, null);
				}
				l.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}

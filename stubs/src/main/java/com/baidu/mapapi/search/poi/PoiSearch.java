package com.baidu.mapapi.search.poi;

import java.util.List;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StandInData;

/**
 * Stand-in for the Baidu search SDK's PoiSearch (a server no registry serves): a city search
 * answers the places of baidu_poi.json in the backend data folder whose name or address holds
 * the keyword (see StandInData), at most pageCapacity of them; none found gives a result with no
 * places and RESULT_NOT_FOUND.
 */
public class PoiSearch {

	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(final PoiCitySearchOption option) {
		final OnGetPoiSearchResultListener l = listener;
		StandInData.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed || l == null) {
					return;
				}
				PoiResult result = new PoiResult();
				StandInData.Reply reply = StandInData.read("baidu_poi.json");
				List<PoiInfo> found = reply == null ? null : StandInData.toPoiList(reply.poiList, option.keyword);
				if (found != null && !found.isEmpty()) {
					result.error = SearchResult.ERRORNO.NO_ERROR;
					result.allPoi = found.size() > option.pageCapacity ? found.subList(0, option.pageCapacity) : found;
				}
				l.onGetPoiResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}

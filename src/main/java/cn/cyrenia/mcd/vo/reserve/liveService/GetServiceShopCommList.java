/*
 * Holds one set of shop reviews: four category counts kept as strings and the list of
 * CommListInfoVo reviews, all read-only through getters.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import java.util.ArrayList;

public class GetServiceShopCommList {

	private String recommendedCount;
	private String normalCount;
	private String picCount;
	private String unsatisfyCount;
	private ArrayList<CommListInfoVo> serviceShopList;

	public String getRecommendedCount() {
		return recommendedCount;
	}

	public String getNormalCount() {
		return normalCount;
	}

	public String getPicCount() {
		return picCount;
	}

	public String getUnsatisfyCount() {
		return unsatisfyCount;
	}

	public ArrayList<CommListInfoVo> getServiceShopList() {
		return serviceShopList;
	}
}

/*
 * Holds one service search result, adding service fields to those inherited from BaseReturnVo, so
 * an instance can be passed wherever that base type is expected.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

public class LiveServiceInfoVo extends BaseReturnVo {

	private String serviceId;
	private String name;
	private String shopName;
	private String picUrl;
	private String price;
	private String soldNumber;
	private String favorableRate;
	private String distance;
	/**
	 * isBeyond is a string flag next to distance; like the other flags it is null when absent and
	 * is compared as text.
	 */
	private String isBeyond;
	private String isFree;
	private String isShowComment;
	private String isVisit;

	public String getServiceId() {
		return serviceId;
	}

	public String getName() {
		return name;
	}

	public String getShopName() {
		return shopName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getPrice() {
		return price;
	}

	public String getSoldNumber() {
		return soldNumber;
	}

	public String getFavorableRate() {
		return favorableRate;
	}

	public String getDistance() {
		return distance;
	}

	public String getIsBeyond() {
		return isBeyond;
	}

	public String getIsFree() {
		return isFree;
	}

	public String getIsShowComment() {
		return isShowComment;
	}

	public String getIsVisit() {
		return isVisit;
	}
}

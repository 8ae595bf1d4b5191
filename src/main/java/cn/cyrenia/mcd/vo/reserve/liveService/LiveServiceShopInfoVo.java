/*
 * Holds one shop search result on top of the BaseReturnVo fields: id, name, picture, type, score,
 * sales, distance and two string flags.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

public class LiveServiceShopInfoVo extends BaseReturnVo {

	private String shopId;
	private String name;
	private String picUrl;
	private String shopType;
	/**
	 * commScore is the only primitive, so a missing score reads 0.0 while the other fields stay
	 * null.
	 */
	private double commScore;
	private String sellCount;
	private String distance;
	private String isBeyond;
	private String isShowComment;

	public String getShopId() {
		return shopId;
	}

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getShopType() {
		return shopType;
	}

	public double getCommScore() {
		return commScore;
	}

	public String getSellCount() {
		return sellCount;
	}

	public String getDistance() {
		return distance;
	}

	public String getIsBeyond() {
		return isBeyond;
	}

	public String getIsShowComment() {
		return isShowComment;
	}
}

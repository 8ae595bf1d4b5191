/*
 * Read-only hotel entry for lists, recommendations and carousel items. It holds a shop id, display
 * data, default price, score, comment count and a dynamicId/dynamicType pair, with getters only.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

/**
 * 酒店(列表/推荐/轮播项)
 */
public class HotelInfoVo {

	private String shopId;
	private String name;
	private String picUrl;
	private String address;
	private String defaultPrice;
	/**
	 * The float score defaults to 0.0, while defaultPrice beside it is text and defaults to null.
	 */
	private float totalScore;
	private String commonNum;
	private String isShowComment;
	private String shopType;
	private String dynamicId;
	private String dynamicType;

	public String getShopId() {
		return shopId;
	}

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getAddress() {
		return address;
	}

	public String getDefaultPrice() {
		return defaultPrice;
	}

	public float getTotalScore() {
		return totalScore;
	}

	public String getCommonNum() {
		return commonNum;
	}

	public String getIsShowComment() {
		return isShowComment;
	}

	public String getShopType() {
		return shopType;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public String getDynamicType() {
		return dynamicType;
	}
}

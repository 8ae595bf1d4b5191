/*
 * Read-only shop activity record: id, title, numeric type, start and end time strings, and a
 * string platform flag.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 店铺活动（节点 activeItem）
 */
public class BuyDiscountActVo {

	private String activeId;
	private String activeTitle;
	/**
	 * An int, so a missing value reads as 0, unlike the null of the string fields.
	 */
	private int activeType;
	private String activeStartTime;
	private String activeEndTime;
	private String isPlantActive;

	public String getActiveId() {
		return activeId;
	}

	public String getActiveTitle() {
		return activeTitle;
	}

	public int getActiveType() {
		return activeType;
	}

	public String getActiveStartTime() {
		return activeStartTime;
	}

	public String getActiveEndTime() {
		return activeEndTime;
	}

	public String getIsPlantActive() {
		return isPlantActive;
	}
}

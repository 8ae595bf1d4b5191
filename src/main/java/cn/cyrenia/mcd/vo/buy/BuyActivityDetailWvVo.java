/*
 * Id, type and title of an activity page, all strings, exposed through getters only.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 活动页的活动信息
 */
public class BuyActivityDetailWvVo {

	private String activeId;
	private String activeType;
	private String activeTitle;

	public String getActiveId() {
		return activeId;
	}

	public String getActiveType() {
		return activeType;
	}

	public String getActiveTitle() {
		return activeTitle;
	}
}

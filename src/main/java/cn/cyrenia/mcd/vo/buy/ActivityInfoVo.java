/*
 * Holds one string: the activity rule text.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 活动信息（节点 activeInfo）
 */
public class ActivityInfoVo {

	private String activeRule;

	public String getActiveRule() {
		return activeRule;
	}
}

/*
 * Activity chosen for a shop when an order is submitted. It has setters but no getters, so its
 * values are read by field-based serialization such as JsonParserDyn.toJson.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 提交订单时店铺下的活动
 */
public class ActivityItemVo {

	private String activityId;
	/**
	 * activityType is an int while type is a string; they are separate keys.
	 */
	private int activityType;
	private String couponsIssueId;
	private String type;

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	public void setCouponsIssueId(String couponsIssueId) {
		this.couponsIssueId = couponsIssueId;
	}

	public void setType(String type) {
		this.type = type;
	}
}

/*
 * Serializable request piece with setters but no getters, so its values are read back only through
 * serialization or reflection, for example when converted to JSON.
 */
package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;

/**
 * 请求订单时店铺下的活动
 */
public class BuyTempOrderActivityItemVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String activityId;
	private String activityType;
	private String type;
	/**
	 * An int that stays 0 unless set, unlike the string ids beside it.
	 */
	private int couponsIssueId;

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCouponsIssueId(int couponsIssueId) {
		this.couponsIssueId = couponsIssueId;
	}
}

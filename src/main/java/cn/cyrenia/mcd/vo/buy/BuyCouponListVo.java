/*
 * Read-only coupon record with ids, title, price, condition, count, time window, two status
 * strings, a creation time and a platform flag. There are no setters, so values arrive only
 * through reflective filling such as a Gson parse.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 优惠券（节点 couponItem）
 */
public class BuyCouponListVo {

	private String couponId;
	private String activeId;
	private String couponTitle;
	/**
	 * Price and condition are strings, so callers that compare or add them must parse them first.
	 */
	private String couponPrice;
	private String couponCondition;
	private String couponNumber;
	private String couponTime;
	private String couponStartTime;
	private String couponEndTime;
	private String couponStatus;
	private String useStatus;
	private String createTime;
	/**
	 * The only numeric field. An absent key leaves it at 0, while every string field defaults to
	 * null.
	 */
	private int isPlatForm;

	public String getCouponId() {
		return couponId;
	}

	public String getActiveId() {
		return activeId;
	}

	public String getCouponTitle() {
		return couponTitle;
	}

	public String getCouponPrice() {
		return couponPrice;
	}

	public String getCouponCondition() {
		return couponCondition;
	}

	public String getCouponNumber() {
		return couponNumber;
	}

	public String getCouponTime() {
		return couponTime;
	}

	public String getCouponStartTime() {
		return couponStartTime;
	}

	public String getCouponEndTime() {
		return couponEndTime;
	}

	public String getCouponStatus() {
		return couponStatus;
	}

	public String getUseStatus() {
		return useStatus;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getIsPlatForm() {
		return isPlatForm;
	}
}

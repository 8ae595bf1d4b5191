/*
 * Holds one coupon entry as text: id, title, condition, isPlatForm, price, validity window and
 * unUseReason, read and written through JavaBean accessors.
 */
package cn.cyrenia.mcd.vo.takeaway;

public class TakeawayCouponVo {

	/**
	 * Has a getter only, so it stays null unless it is assigned without these accessors.
	 */
	private String unUseReason;
	private String couponId;
	private String couponTitle;
	private String couponCondition;
	private String isPlatForm;
	/**
	 * The price is kept as a String, so callers that compute with it must parse it and handle null
	 * first.
	 */
	private String couponPrice;
	/**
	 * Like unUseReason, the start time has no setter in this class, while the end time does.
	 */
	private String couponStartTime;
	private String couponEndTime;

	public String getUnUseReason() {
		return unUseReason;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getCouponTitle() {
		return couponTitle;
	}

	public void setCouponTitle(String couponTitle) {
		this.couponTitle = couponTitle;
	}

	public String getCouponCondition() {
		return couponCondition;
	}

	public void setCouponCondition(String couponCondition) {
		this.couponCondition = couponCondition;
	}

	public String getIsPlatForm() {
		return isPlatForm;
	}

	public void setIsPlatForm(String isPlatForm) {
		this.isPlatForm = isPlatForm;
	}

	public String getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}

	public String getCouponStartTime() {
		return couponStartTime;
	}

	public String getCouponEndTime() {
		return couponEndTime;
	}

	public void setCouponEndTime(String couponEndTime) {
		this.couponEndTime = couponEndTime;
	}
}

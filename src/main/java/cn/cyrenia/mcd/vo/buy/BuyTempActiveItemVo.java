/*
 * One activity group inside a shop during order confirmation: id, int type, title, price strings,
 * the chosen coupon and the ShopCarOrderVo items it covers.
 */
package cn.cyrenia.mcd.vo.buy;

import java.util.ArrayList;

/**
 * 确认订单中店铺下的一个活动
 */
public class BuyTempActiveItemVo {

	private String activityId;
	/**
	 * An int here, while BuyTempOrderActivityItemVo holds activityType as a string, so copying
	 * between them needs a conversion.
	 */
	private int activityType;
	private String activeTitle;
	private String type;
	private String totalPrice;
	private String subtotal;
	private String discountPrice;
	private String couponsIssueId;
	private String couponTitle;
	private ArrayList<ShopCarOrderVo> orderItem;

	public String getActivityId() {
		return activityId;
	}

	public int getActivityType() {
		return activityType;
	}

	public String getActiveTitle() {
		return activeTitle;
	}

	public String getType() {
		return type;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public String getCouponsIssueId() {
		return couponsIssueId;
	}

	/**
	 * Coupon id and title are the only setters, so a coupon choice can be changed on an existing
	 * group while the price fields keep their filled values.
	 */
	public void setCouponsIssueId(String couponsIssueId) {
		this.couponsIssueId = couponsIssueId;
	}

	public String getCouponTitle() {
		return couponTitle;
	}

	public void setCouponTitle(String couponTitle) {
		this.couponTitle = couponTitle;
	}

	/**
	 * Returns the stored list itself, or null when the source had no items.
	 */
	public ArrayList<ShopCarOrderVo> getOrderItem() {
		return orderItem;
	}
}

/*
 * Read-only hotel order: identifiers, shop and room choice, stay dates with weekdays, amounts,
 * state flags, cancellation terms, contact and the per-night breakdown. The breakdown reuses
 * HotelPriceDetailVo.PriceDetailListVo, so order views and price-detail views share one nightly
 * row type. Every field except that list is a string, and only getters exist.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

import java.util.ArrayList;

/**
 * 酒店订单
 */
public class HotelOrderVo {

	/**
	 * orderId, orderNum and orderNumber are three separate strings; nothing here derives one from
	 * another.
	 */
	private String orderId;
	private String orderNum;
	private String orderNumber;
	private String shopId;
	private String shopName;
	private String roomTypeName;
	private String priceName;
	/**
	 * Room and night counts are text, so any arithmetic on them needs parsing and a null check
	 * first.
	 */
	private String roomNum;
	private String nightNum;
	private String startTime;
	private String endTime;
	/**
	 * The weekday strings sit beside startTime and endTime but are not derived from them in this
	 * class.
	 */
	private String startWeekDay;
	private String endWeekDay;
	private String reserveTime;
	/**
	 * Order and refund amounts are strings; this class does no parsing or rounding.
	 */
	private String orderPrice;
	private String refundPrice;
	private String orderState;
	private String payType;
	/**
	 * Flags such as isEvaluate and canCancelOrder are strings, so an unset flag is null rather
	 * than false.
	 */
	private String isEvaluate;
	private String canCancelOrder;
	private String refundSchedule;
	private String breakfastType;
	private String cancelType;
	private String cancelRuler;
	private String contactPhone;
	private String location;
	private String orderInfo;
	/**
	 * Each row gives one night's date, price and breakfast type; the getter returns the stored
	 * list itself.
	 */
	private ArrayList<HotelPriceDetailVo.PriceDetailListVo> priceDetail;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getRoomTypeName() {
		return roomTypeName;
	}

	public String getPriceName() {
		return priceName;
	}

	public String getRoomNum() {
		return roomNum;
	}

	public String getNightNum() {
		return nightNum;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStartWeekDay() {
		return startWeekDay;
	}

	public String getEndWeekDay() {
		return endWeekDay;
	}

	public String getReserveTime() {
		return reserveTime;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getRefundPrice() {
		return refundPrice;
	}

	public String getOrderState() {
		return orderState;
	}

	public String getPayType() {
		return payType;
	}

	public String getIsEvaluate() {
		return isEvaluate;
	}

	public String getCanCancelOrder() {
		return canCancelOrder;
	}

	public String getRefundSchedule() {
		return refundSchedule;
	}

	public String getBreakfastType() {
		return breakfastType;
	}

	public String getCancelType() {
		return cancelType;
	}

	public String getCancelRuler() {
		return cancelRuler;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getLocation() {
		return location;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public ArrayList<HotelPriceDetailVo.PriceDetailListVo> getPriceDetail() {
		return priceDetail;
	}
}

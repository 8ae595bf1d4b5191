/*
 * Read-only summary of an order awaiting payment. It holds the shop, room type, price plan, stay
 * dates, price, breakfast and cancellation terms, and two payment availability flags, haveWeixin
 * and haveZhifubao. The same two flags appear in InfoReleasePayOrderVo, where they are also
 * strings.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

/**
 * 待支付订单
 */
public class HotelPayOrderVo {

	private String shopName;
	private String roomTypeName;
	private String priceName;
	private String startTime;
	private String endTime;
	private String orderPrice;
	private String breakfastType;
	private String cancelType;
	private String cancelRuler;
	private String haveWeixin;
	private String haveZhifubao;

	public String getShopName() {
		return shopName;
	}

	public String getRoomTypeName() {
		return roomTypeName;
	}

	public String getPriceName() {
		return priceName;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getOrderPrice() {
		return orderPrice;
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

	public String getHaveWeixin() {
		return haveWeixin;
	}

	public String getHaveZhifubao() {
		return haveZhifubao;
	}
}

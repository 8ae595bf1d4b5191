/*
 * Read-only booking price breakdown: hotel and room names, price plan, total, breakfast and cancel
 * terms, plus a list of PriceDetailListVo nightly rows. totalPrice is text, and this class does
 * not compute it from the rows, so the two are only as consistent as the values set on them.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

import java.util.ArrayList;

/**
 * 订房价格明细
 */
public class HotelPriceDetailVo {

	private String hotelName;
	private String name;
	private String priceName;
	private String totalPrice;
	private String breakfastType;
	private String cancelType;
	private String cancelRuler;
	private ArrayList<PriceDetailListVo> priceDetail;

	public String getHotelName() {
		return hotelName;
	}

	public String getName() {
		return name;
	}

	public String getPriceName() {
		return priceName;
	}

	public String getTotalPrice() {
		return totalPrice;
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

	public ArrayList<PriceDetailListVo> getPriceDetail() {
		return priceDetail;
	}

	/**
	 * 每晚价格
	 */
	public static class PriceDetailListVo {

		/**
		 * Nightly row with the date lived, the price and its own breakfastType. That value is kept
		 * separately from the outer breakfastType, so nothing here keeps the two equal;
		 * HotelOrderVo reuses this row type.
		 */
		private String liveTime;
		private String price;
		private String breakfastType;

		public String getLiveTime() {
			return liveTime;
		}

		public String getPrice() {
			return price;
		}

		public String getBreakfastType() {
			return breakfastType;
		}
	}
}

/*
 * Read-only price plan under a room type: its template id, name, price, breakfast, cancel and pay
 * types, and a share link. Every value is a string with a getter only, so absent values read as
 * null.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

/**
 * 房型下的价格方案
 */
public class HotelRoomPriceVo {

	private String reserveHotelRoomTypePriceTemplateId;
	private String priceName;
	private String price;
	private String breakfastType;
	private String cancelType;
	private String payType;
	private String shareUrl;

	public String getReserveHotelRoomTypePriceTemplateId() {
		return reserveHotelRoomTypePriceTemplateId;
	}

	public String getPriceName() {
		return priceName;
	}

	public String getPrice() {
		return price;
	}

	public String getBreakfastType() {
		return breakfastType;
	}

	public String getCancelType() {
		return cancelType;
	}

	public String getPayType() {
		return payType;
	}

	public String getShareUrl() {
		return shareUrl;
	}
}

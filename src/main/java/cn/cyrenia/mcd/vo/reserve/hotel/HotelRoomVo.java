/*
 * Carries one hotel room type as received: identity, display text, two picture links, two prices,
 * layout and status flags, and two nested lists. Every field is private with a getter and no
 * setter or constructor, so values can reach it from outside only by reflection, for example from
 * a JSON mapper. Callers only read them.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

import java.util.ArrayList;

/**
 * 房型
 */
public class HotelRoomVo {

	private String roomTypeId;
	private String name;
	private String picUrl;
	private String picUrlSize;
	/**
	 * Both prices are strings, so any sum or comparison needs parsing first.
	 */
	private String defaultPrice;
	private String retailPrice;
	private String bedType;
	private String roomArea;
	private String windowType;
	private String isRecommend;
	private String isSoldOut;
	private ArrayList<PicListVo> bookRoomPicList;
	private ArrayList<HotelRoomPriceVo> roomPriceList;

	public String getRoomTypeId() {
		return roomTypeId;
	}

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getPicUrlSize() {
		return picUrlSize;
	}

	public String getDefaultPrice() {
		return defaultPrice;
	}

	public String getRetailPrice() {
		return retailPrice;
	}

	public String getBedType() {
		return bedType;
	}

	public String getRoomArea() {
		return roomArea;
	}

	public String getWindowType() {
		return windowType;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public String getIsSoldOut() {
		return isSoldOut;
	}

	public ArrayList<PicListVo> getBookRoomPicList() {
		return bookRoomPicList;
	}

	public ArrayList<HotelRoomPriceVo> getRoomPriceList() {
		return roomPriceList;
	}
}

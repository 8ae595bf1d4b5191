/*
 * Read-only hotel detail page data: name, picture, address and notice, location, score, counts,
 * decoration time, notices, collect and comment flags, share link, shop type, a customer service
 * contact and the bookable rooms. Every member is a getter, so this class's code never assigns a
 * field.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

import java.util.ArrayList;

/**
 * 酒店详情
 */
public class HotelDetailInfoVo {

	private String name;
	private String picUrl;
	private String address;
	private String addressNotice;
	private String location;
	/**
	 * A primitive float, so an unset score reads 0.0, while commonNum and hotelPicNum are strings
	 * and read null.
	 */
	private float totalScore;
	private String commonNum;
	private String hotelPicNum;
	private String decorationTime;
	private String noticeHotel;
	private String isCollect;
	private String isShowComment;
	private String shareUrl;
	private String shopType;
	/**
	 * Four service fields describe the contact: jid, user name, nick name and head picture. Each
	 * is independent of the others and may be null.
	 */
	private String serviceJid;
	private String serviceJIDUserName;
	private String serviceUserNickName;
	private String serviceHeadFace;
	/**
	 * List of HotelRoomVo entries; the getter returns the stored list itself.
	 */
	private ArrayList<HotelRoomVo> bookRoomList;

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getAddress() {
		return address;
	}

	public String getAddressNotice() {
		return addressNotice;
	}

	public String getLocation() {
		return location;
	}

	public float getTotalScore() {
		return totalScore;
	}

	public String getCommonNum() {
		return commonNum;
	}

	public String getHotelPicNum() {
		return hotelPicNum;
	}

	public String getDecorationTime() {
		return decorationTime;
	}

	public String getNoticeHotel() {
		return noticeHotel;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public String getIsShowComment() {
		return isShowComment;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getShopType() {
		return shopType;
	}

	public String getServiceJid() {
		return serviceJid;
	}

	public String getServiceJIDUserName() {
		return serviceJIDUserName;
	}

	public String getServiceUserNickName() {
		return serviceUserNickName;
	}

	public String getServiceHeadFace() {
		return serviceHeadFace;
	}

	public ArrayList<HotelRoomVo> getBookRoomList() {
		return bookRoomList;
	}
}

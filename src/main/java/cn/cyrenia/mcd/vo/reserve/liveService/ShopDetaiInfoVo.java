/*
 * Holds a shop's detail data: name, picture, introduction, address, phone, hours, sales count,
 * location and two picture lists. Both lists use PicListVo from the hotel package, and their
 * getters hand out the stored lists, so changes made through them stay on this object.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import java.util.ArrayList;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;

public class ShopDetaiInfoVo {

	private String name;
	private String picUrl;
	private String introShop;
	private String address;
	private String contactPhone;
	private String shopHour;
	private String sellCount;
	private String location;
	private ArrayList<PicListVo> picList;
	private ArrayList<PicListVo> shopPicList;

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getIntroShop() {
		return introShop;
	}

	public String getAddress() {
		return address;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getShopHour() {
		return shopHour;
	}

	public String getSellCount() {
		return sellCount;
	}

	public String getLocation() {
		return location;
	}

	public ArrayList<PicListVo> getPicList() {
		return picList;
	}

	public ArrayList<PicListVo> getShopPicList() {
		return shopPicList;
	}
}

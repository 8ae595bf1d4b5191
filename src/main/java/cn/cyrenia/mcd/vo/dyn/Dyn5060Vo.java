/*
 * Serializable settings bundle: style fields, label texts, have* string flags, collection_have*
 * int flags, layout and head types, is* flags paired with texts or an icon, and a list of
 * PersoncenterMouduleListVo. Every field is read-only, so an instance changes only through
 * reflective filling such as a Gson parse, or through deserialization.
 */
package cn.cyrenia.mcd.vo.dyn;

import java.io.Serializable;
import cn.cyrenia.mcd.vo.free.PersoncenterMouduleListVo;
import java.util.ArrayList;

public class Dyn5060Vo implements Serializable {

	/**
	 * Changing this value breaks deserialization of instances serialized under the old one.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Underscored names such as style_bgType match JSON keys of the same spelling when filled by
	 * field name, which is Gson's default naming.
	 */
	private String style_bgType;
	private String style_bgPic;
	private String style_bgColor;
	/**
	 * The *Text fields are plain strings with no fallback here. An absent key leaves null, so
	 * callers that display them need their own default.
	 */
	private String productText;
	private String tiebaText;
	private String collectionText;
	private String virtualText;
	private String payReadText;
	private String infoReleaseText;
	private String reserveHotelText;
	private String liveServiceText;
	private String takeAwayText;
	/**
	 * The have* flags are strings, so checks compare text, and an absent key reads null rather
	 * than a false-like value.
	 */
	private String haveJifen;
	private String haveProduct;
	private String haveTieba;
	private String haveCollection;
	private String haveVirtual;
	private String havePayRead;
	private String haveInfoRelease;
	private String haveReserveHotel;
	private String haveLiveService;
	private String haveTakeAway;
	private String haveMemberCard;
	private String haveCoupon;
	/**
	 * The collection_have* flags are ints instead and read 0 when absent, so the two flag families
	 * cannot be tested the same way.
	 */
	private int collection_haveNews;
	private int collection_haveProduct;
	private int collection_haveShop;
	private int collection_haveTieba;
	private int collection_haveInfoRelease;
	private int collection_haveReserveHotel;
	private int collection_haveLiveService;
	private int collection_haveTakeAway;
	/**
	 * layoutType and headType are strings too, so compare them as text.
	 */
	private String layoutType;
	private String headType;
	/**
	 * Each is* string is declared next to its partner: isSign with signIcon, isJifen with
	 * jifenText, isGold with goldText, isMemberCard with memberCardText and isCoupon with
	 * couponText.
	 */
	private String isSign;
	private String signIcon;
	private String isJifen;
	private String jifenText;
	private String isGold;
	private String goldText;
	private String isMemberCard;
	private String memberCardText;
	private String isCoupon;
	private String couponText;
	/**
	 * Null when absent. ArrayList keeps the field type Serializable, but its elements must also be
	 * Serializable for serialization to succeed.
	 */
	private ArrayList<PersoncenterMouduleListVo> mouduleList;

	public String getStyle_bgType() {
		return style_bgType;
	}

	public String getStyle_bgPic() {
		return style_bgPic;
	}

	public String getStyle_bgColor() {
		return style_bgColor;
	}

	public String getProductText() {
		return productText;
	}

	public String getTiebaText() {
		return tiebaText;
	}

	public String getCollectionText() {
		return collectionText;
	}

	public String getVirtualText() {
		return virtualText;
	}

	public String getPayReadText() {
		return payReadText;
	}

	public String getInfoReleaseText() {
		return infoReleaseText;
	}

	public String getReserveHotelText() {
		return reserveHotelText;
	}

	public String getLiveServiceText() {
		return liveServiceText;
	}

	public String getTakeAwayText() {
		return takeAwayText;
	}

	public String getHaveJifen() {
		return haveJifen;
	}

	public String getHaveProduct() {
		return haveProduct;
	}

	public String getHaveTieba() {
		return haveTieba;
	}

	public String getHaveCollection() {
		return haveCollection;
	}

	public String getHaveVirtual() {
		return haveVirtual;
	}

	public String getHavePayRead() {
		return havePayRead;
	}

	public String getHaveInfoRelease() {
		return haveInfoRelease;
	}

	public String getHaveReserveHotel() {
		return haveReserveHotel;
	}

	public String getHaveLiveService() {
		return haveLiveService;
	}

	public String getHaveTakeAway() {
		return haveTakeAway;
	}

	public String getHaveMemberCard() {
		return haveMemberCard;
	}

	public String getHaveCoupon() {
		return haveCoupon;
	}

	/**
	 * Returns the raw int, where 0 covers both an absent key and an explicit zero.
	 */
	public int getCollection_haveNews() {
		return collection_haveNews;
	}

	public int getCollection_haveProduct() {
		return collection_haveProduct;
	}

	public int getCollection_haveShop() {
		return collection_haveShop;
	}

	public int getCollection_haveTieba() {
		return collection_haveTieba;
	}

	public int getCollection_haveInfoRelease() {
		return collection_haveInfoRelease;
	}

	public int getCollection_haveReserveHotel() {
		return collection_haveReserveHotel;
	}

	public int getCollection_haveLiveService() {
		return collection_haveLiveService;
	}

	public int getCollection_haveTakeAway() {
		return collection_haveTakeAway;
	}

	public String getLayoutType() {
		return layoutType;
	}

	public String getHeadType() {
		return headType;
	}

	public String getIsSign() {
		return isSign;
	}

	public String getSignIcon() {
		return signIcon;
	}

	public String getIsJifen() {
		return isJifen;
	}

	public String getJifenText() {
		return jifenText;
	}

	public String getIsGold() {
		return isGold;
	}

	public String getGoldText() {
		return goldText;
	}

	public String getIsMemberCard() {
		return isMemberCard;
	}

	public String getMemberCardText() {
		return memberCardText;
	}

	public String getIsCoupon() {
		return isCoupon;
	}

	public String getCouponText() {
		return couponText;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller show up in this object.
	 */
	public ArrayList<PersoncenterMouduleListVo> getMouduleList() {
		return mouduleList;
	}
}

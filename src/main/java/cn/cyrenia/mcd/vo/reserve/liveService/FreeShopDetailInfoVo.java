/*
 * Holds the detail of one service offered by a shop: identifiers, shop display data, texts, sales
 * figures, yes/no flags kept as strings, default prices for the home and shop variants, the
 * serving user's contact fields, and three nested lists for gallery pictures, regular options and
 * comments. Every field has only a getter, so the object is filled by reflection and read-only to
 * callers. Each list getter hands out the stored list itself, so changes made through it are seen
 * by every later reader.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import java.util.ArrayList;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;

public class FreeShopDetailInfoVo {

	private String serviceId;
	private String shopId;
	private String name;
	private String shopName;
	private String shopPicUrl;
	private String shopType;
	private String notice;
	private String notes;
	private String mainPara;
	private String shareUrl;
	private String priceRange;
	private String soldNumber;
	private String favorableRate;
	/**
	 * commCount and commScore are primitives, so a missing count reads 0 and a missing score 0.0,
	 * while every String field left absent stays null.
	 */
	private int commCount;
	private double commScore;
	private String isFree;
	private String isVisit;
	private String isShowComment;
	private String isStandard;
	private String isCollection;
	private String serviceManner;
	private String regularName;
	private String defaultServePicUrl;
	/**
	 * Home and shop default prices are separate strings, matching the homePrice and shopPrice pair
	 * carried by each RegularList entry.
	 */
	private String defaultHomePrice;
	private String defaultShopPrice;
	private String serviceJIDUserName;
	private String serviceHeadFace;
	private String serviceUserNickName;
	private ArrayList<PicListVo> galleryPic;
	/**
	 * Entries are RegularList objects from this package, each offering a shop and a home variant
	 * with its own id and price.
	 */
	private ArrayList<RegularList> regularList;
	private ArrayList<ServiceCommentList> serviceCommentList;

	public String getServiceId() {
		return serviceId;
	}

	public String getShopId() {
		return shopId;
	}

	public String getName() {
		return name;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopPicUrl() {
		return shopPicUrl;
	}

	public String getShopType() {
		return shopType;
	}

	public String getNotice() {
		return notice;
	}

	public String getNotes() {
		return notes;
	}

	public String getMainPara() {
		return mainPara;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getPriceRange() {
		return priceRange;
	}

	public String getSoldNumber() {
		return soldNumber;
	}

	public String getFavorableRate() {
		return favorableRate;
	}

	public int getCommCount() {
		return commCount;
	}

	public double getCommScore() {
		return commScore;
	}

	public String getIsFree() {
		return isFree;
	}

	public String getIsVisit() {
		return isVisit;
	}

	public String getIsShowComment() {
		return isShowComment;
	}

	public String getIsStandard() {
		return isStandard;
	}

	public String getIsCollection() {
		return isCollection;
	}

	public String getServiceManner() {
		return serviceManner;
	}

	public String getRegularName() {
		return regularName;
	}

	public String getDefaultServePicUrl() {
		return defaultServePicUrl;
	}

	public String getDefaultHomePrice() {
		return defaultHomePrice;
	}

	public String getDefaultShopPrice() {
		return defaultShopPrice;
	}

	public String getServiceJIDUserName() {
		return serviceJIDUserName;
	}

	public String getServiceHeadFace() {
		return serviceHeadFace;
	}

	public String getServiceUserNickName() {
		return serviceUserNickName;
	}

	public ArrayList<PicListVo> getGalleryPic() {
		return galleryPic;
	}

	public ArrayList<RegularList> getRegularList() {
		return regularList;
	}

	public ArrayList<ServiceCommentList> getServiceCommentList() {
		return serviceCommentList;
	}
}

/*
 * Holds what a shop page shows: identity and logo, sales, distance, score, prices, business hours,
 * status flags, discount and coupon summaries, notice, service contact, pictures, introduction,
 * address, phone and location. Three static nested types supply the list elements: ActivityVo for
 * activities, CouponVo for coupons, and PicVo for both shopPicList and qualifyPicList. Many fields
 * have getters only, so they stay null, or false in the case of expand, until they are assigned by
 * other means. Fields with setters, such as the service contact fields and location, can be
 * overwritten after the object is filled.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

public class TakeawayShopDetailVo {

	private String shopId;
	private String shopName;
	private String logoUrl;
	private String totalMonthSale;
	private String operateType;
	private String distance;
	private String shoppingcartCount;
	/**
	 * Kept as a float that starts at 0.0f, while the search and evaluate VOs keep totalScore as a
	 * String, so copying across needs Float.parseFloat or formatting.
	 */
	private float totalScore;
	private String deliveryPrice;
	/**
	 * Fields named is... here (isNightDelivery, isRest, isCollection) are strings, not booleans,
	 * and have getters only.
	 */
	private String isNightDelivery;
	private String startPrice;
	private String stockTime;
	private String tagName;
	/**
	 * The business start and end times are separate text fields, and nothing in this class checks
	 * their order or format.
	 */
	private String businessEndTime;
	private String unBusinessReserveTime;
	private String selfTakeType;
	private String isRest;
	private String reduce;
	private String haveDiscount;
	private String coupon;
	private String newUserAct;
	/**
	 * A primitive boolean that starts at false. It is the only boolean in this class and one of
	 * the few fields with a setter.
	 */
	private boolean expand;
	private String bgUrl;
	private String reduceMsg;
	private String commCount;
	private String businessStartTime;
	private String notice;
	private String isCollection;
	/**
	 * activityList and couponList have no setters and are returned by reference. They are null
	 * until filled, and any change to a returned list alters this object.
	 */
	private ArrayList<ActivityVo> activityList;
	private ArrayList<CouponVo> couponList;
	private String serviceId;
	private String serviceHeadFace;
	/**
	 * The four service fields are settable, so they can be filled or replaced after the rest of
	 * the shop data is assigned.
	 */
	private String serviceJIDUserName;
	private String serviceUserNickName;
	/**
	 * shopPicList and qualifyPicList share the PicVo element type but are independent lists, and
	 * each is read-only here.
	 */
	private ArrayList<PicVo> shopPicList;
	private String shopIntroduce;
	private String shopAddress;
	private String telnumber;
	private String location;
	private ArrayList<PicVo> qualifyPicList;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getTotalMonthSale() {
		return totalMonthSale;
	}

	public void setTotalMonthSale(String totalMonthSale) {
		this.totalMonthSale = totalMonthSale;
	}

	public String getOperateType() {
		return operateType;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getShoppingcartCount() {
		return shoppingcartCount;
	}

	public float getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(float totalScore) {
		this.totalScore = totalScore;
	}

	public String getDeliveryPrice() {
		return deliveryPrice;
	}

	public void setDeliveryPrice(String deliveryPrice) {
		this.deliveryPrice = deliveryPrice;
	}

	public String getIsNightDelivery() {
		return isNightDelivery;
	}

	public String getStartPrice() {
		return startPrice;
	}

	public void setStartPrice(String startPrice) {
		this.startPrice = startPrice;
	}

	public String getStockTime() {
		return stockTime;
	}

	public void setStockTime(String stockTime) {
		this.stockTime = stockTime;
	}

	public String getTagName() {
		return tagName;
	}

	public String getBusinessEndTime() {
		return businessEndTime;
	}

	public String getUnBusinessReserveTime() {
		return unBusinessReserveTime;
	}

	public String getSelfTakeType() {
		return selfTakeType;
	}

	public String getIsRest() {
		return isRest;
	}

	public String getReduce() {
		return reduce;
	}

	public void setReduce(String reduce) {
		this.reduce = reduce;
	}

	public String getHaveDiscount() {
		return haveDiscount;
	}

	public String getCoupon() {
		return coupon;
	}

	public String getNewUserAct() {
		return newUserAct;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public String getBgUrl() {
		return bgUrl;
	}

	public String getReduceMsg() {
		return reduceMsg;
	}

	public String getCommCount() {
		return commCount;
	}

	public String getBusinessStartTime() {
		return businessStartTime;
	}

	public String getNotice() {
		return notice;
	}

	public String getIsCollection() {
		return isCollection;
	}

	public ArrayList<ActivityVo> getActivityList() {
		return activityList;
	}

	public ArrayList<CouponVo> getCouponList() {
		return couponList;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceHeadFace() {
		return serviceHeadFace;
	}

	public void setServiceHeadFace(String serviceHeadFace) {
		this.serviceHeadFace = serviceHeadFace;
	}

	public String getServiceJIDUserName() {
		return serviceJIDUserName;
	}

	public void setServiceJIDUserName(String serviceJIDUserName) {
		this.serviceJIDUserName = serviceJIDUserName;
	}

	public String getServiceUserNickName() {
		return serviceUserNickName;
	}

	public void setServiceUserNickName(String serviceUserNickName) {
		this.serviceUserNickName = serviceUserNickName;
	}

	public ArrayList<PicVo> getShopPicList() {
		return shopPicList;
	}

	public String getShopIntroduce() {
		return shopIntroduce;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public String getTelnumber() {
		return telnumber;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public ArrayList<PicVo> getQualifyPicList() {
		return qualifyPicList;
	}

	/**
	 * A static nested activity entry whose content is read-only while its type can be set.
	 */
	public static class ActivityVo {

		private String activityContent;
		private String activityType;

		public String getActivityContent() {
			return activityContent;
		}

		public String getActivityType() {
			return activityType;
		}

		public void setActivityType(String activityType) {
			this.activityType = activityType;
		}
	}

	/**
	 * A static nested coupon with an id, price, condition, end time, status and isPlatForm, and
	 * every field except couponStatus has a setter. It overlaps TakeawayCouponVo but is a separate
	 * type, so values have to be copied field by field to move between the two.
	 */
	public static class CouponVo {

		private String couponId;
		private String couponPrice;
		private String couponCondition;
		private String couponEndTime;
		/**
		 * couponStatus has a getter only, so it stays null unless it is assigned by other means.
		 */
		private String couponStatus;
		private String isPlatForm;

		public String getCouponId() {
			return couponId;
		}

		public void setCouponId(String couponId) {
			this.couponId = couponId;
		}

		public String getCouponPrice() {
			return couponPrice;
		}

		public void setCouponPrice(String couponPrice) {
			this.couponPrice = couponPrice;
		}

		public String getCouponCondition() {
			return couponCondition;
		}

		public void setCouponCondition(String couponCondition) {
			this.couponCondition = couponCondition;
		}

		public String getCouponEndTime() {
			return couponEndTime;
		}

		public void setCouponEndTime(String couponEndTime) {
			this.couponEndTime = couponEndTime;
		}

		public String getCouponStatus() {
			return couponStatus;
		}

		public String getIsPlatForm() {
			return isPlatForm;
		}

		public void setIsPlatForm(String isPlatForm) {
			this.isPlatForm = isPlatForm;
		}
	}

	/**
	 * A static nested wrapper around one picture URL, used as the element type of both picture
	 * lists above.
	 */
	public static class PicVo {

		private String picUrl;

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
	}
}

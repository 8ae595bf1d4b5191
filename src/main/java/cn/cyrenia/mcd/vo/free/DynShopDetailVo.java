/*
 * Holds a shop detail page: header and notice, activity and coupon lists, rating counts, opening
 * hours, sort entries, a customer service contact, pictures, introduction, address, phone and
 * location. Three nested static classes give the element types of the activity, coupon and picture
 * lists. Every field, including those in the nested classes, is read-only through getters, and
 * nothing here assigns them.
 */
package cn.cyrenia.mcd.vo.free;

import java.util.ArrayList;

import cn.cyrenia.mcd.vo.buy.BuyCarsVo;

public class DynShopDetailVo {
	private String style_tabPosition;
	private String isCollection;
	private String picUrl;
	private String shopIcon;
	private String shopName;
	private String shopNotice;
	/**
	 * The list getters return the stored ArrayList itself, so changes a caller makes show up in
	 * this object; each list is null when never filled.
	 */
	private ArrayList<ActivityItem> activityList;
	private ArrayList<CouponItem> couponList;
	private String shopType;
	/**
	 * commScore is a float while the four comment counts are Strings, so relating the score to a
	 * count needs parsing; an unset score reads 0.0.
	 */
	private float commScore;
	private String commCount;
	private String normalCount;
	private String recommendedCount;
	private String unsatisfyCount;
	private String openHour;
	/**
	 * sortInfo reuses BuyCarsVo from the buy package as its element type.
	 */
	private ArrayList<BuyCarsVo> sortInfo;
	private String sys_moduleType;
	/**
	 * serviceOpenState is a String; the service id, head face, JID user name and nickname that
	 * follow belong to the same service contact.
	 */
	private String serviceOpenState;
	private String serviceId;
	private String serviceHeadFace;
	private String serviceJIDUserName;
	private String serviceUserNickName;
	private ArrayList<PicItem> shopPicList;
	private String shopIntroduce;
	private String shopAddress;
	private String telnumber;
	/**
	 * shopLocation is kept as one String; this class does not split or parse it.
	 */
	private String shopLocation;

	public String getStyle_tabPosition() {
		return style_tabPosition;
	}

	public String getIsCollection() {
		return isCollection;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getShopIcon() {
		return shopIcon;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopNotice() {
		return shopNotice;
	}

	public ArrayList<ActivityItem> getActivityList() {
		return activityList;
	}

	public ArrayList<CouponItem> getCouponList() {
		return couponList;
	}

	public String getShopType() {
		return shopType;
	}

	public float getCommScore() {
		return commScore;
	}

	public String getCommCount() {
		return commCount;
	}

	public String getNormalCount() {
		return normalCount;
	}

	public String getRecommendedCount() {
		return recommendedCount;
	}

	public String getUnsatisfyCount() {
		return unsatisfyCount;
	}

	public String getOpenHour() {
		return openHour;
	}

	public ArrayList<BuyCarsVo> getSortInfo() {
		return sortInfo;
	}

	public String getSys_moduleType() {
		return sys_moduleType;
	}

	public String getServiceOpenState() {
		return serviceOpenState;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getServiceHeadFace() {
		return serviceHeadFace;
	}

	public String getServiceJIDUserName() {
		return serviceJIDUserName;
	}

	public String getServiceUserNickName() {
		return serviceUserNickName;
	}

	public ArrayList<PicItem> getShopPicList() {
		return shopPicList;
	}

	public String getShopIntroduce() {
		return shopIntroduce;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public String getTelnumber() {
		return telnumber;
	}

	public String getShopLocation() {
		return shopLocation;
	}

	/**
	 * 店铺活动
	 */
	public static class ActivityItem {

		/**
		 * activeType is a String shown beside activeTitle; nothing here checks its values.
		 */
		private String activeTitle;
		private String activeType;

		public String getActiveTitle() {
			return activeTitle;
		}

		public String getActiveType() {
			return activeType;
		}
	}

	/**
	 * 店铺优惠券
	 */
	public static class CouponItem {

		/**
		 * couponId and activeId are separate String ids for the same coupon entry.
		 */
		private String couponId;
		private String activeId;
		private String couponPrice;
		private String couponCondition;
		private String couponNumber;
		/**
		 * couponTime is kept next to separate start and end times; the class does not derive one
		 * from the others.
		 */
		private String couponTime;
		private String couponStartTime;
		private String couponEndTime;
		/**
		 * isPlatForm is the only int in a coupon and reads 0 when absent, while the String fields
		 * read null.
		 */
		private int isPlatForm;

		public String getCouponId() {
			return couponId;
		}

		public String getActiveId() {
			return activeId;
		}

		public String getCouponPrice() {
			return couponPrice;
		}

		public String getCouponCondition() {
			return couponCondition;
		}

		public String getCouponNumber() {
			return couponNumber;
		}

		public String getCouponTime() {
			return couponTime;
		}

		public String getCouponStartTime() {
			return couponStartTime;
		}

		public String getCouponEndTime() {
			return couponEndTime;
		}

		public int getIsPlatForm() {
			return isPlatForm;
		}
	}

	/**
	 * 店铺图片
	 */
	public static class PicItem {

		/**
		 * The only field of a shop picture entry.
		 */
		private String picUrl;

		public String getPicUrl() {
			return picUrl;
		}
	}
}

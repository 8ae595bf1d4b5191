package cn.cyrenia.mcd.vo.free;

public class DynShopDetailVo {
	private String style_tabPosition;
	private String isCollection;
	private String picUrl;
	private String shopIcon;
	private String shopName;
	private String shopNotice;
	private String activityList;
	private String couponList;
	private String shopType;
	private String commScore;
	private String commCount;
	private String normalCount;
	private String recommendedCount;
	private String unsatisfyCount;
	private String openHour;
	private String sortInfo;
	private String sys_moduleType;
	private String serviceOpenState;
	private String serviceId;
	private String serviceHeadFace;
	private String serviceJIDUserName;
	private String serviceUserNickName;
	private String shopPicList;
	private String shopIntroduce;
	private String shopAddress;
	private String telnumber;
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

	public String getActivityList() {
		return activityList;
	}

	public String getCouponList() {
		return couponList;
	}

	public String getShopType() {
		return shopType;
	}

	public String getCommScore() {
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

	public String getSortInfo() {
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

	public String getShopPicList() {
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
}

/*
 * Holds the tracking view of one service order: shop and service display fields, regular option,
 * time, price, contact, address, manner, a free flag, the current status and the list of status
 * steps. Fields have getters only; statusList is returned as the stored list, so edits through it
 * change this object.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import java.util.ArrayList;

public class LiveserviceStateTrackingInfoVo {

	private String shopId;
	private String shopName;
	private String serviceName;
	private String servicePicUrl;
	private String regular;
	private String serviceTime;
	private String totalPrice;
	private String contactPerson;
	private String contactPhone;
	private String address;
	private String serviceManner;
	private String isFree;
	/**
	 * status holds the current state as one string, separate from the step history in statusList.
	 */
	private String status;
	private ArrayList<StatusListVo> statusList;

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getServicePicUrl() {
		return servicePicUrl;
	}

	public String getRegular() {
		return regular;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getAddress() {
		return address;
	}

	public String getServiceManner() {
		return serviceManner;
	}

	public String getIsFree() {
		return isFree;
	}

	public String getStatus() {
		return status;
	}

	public ArrayList<StatusListVo> getStatusList() {
		return statusList;
	}
}

/*
 * Holds the full detail of one service order: number, service identity and picture, shop, chosen
 * regular option, count, total price, service time and place, contact, timestamps, status fields,
 * payment type and the serving user's contact fields. All twenty-one fields are strings read
 * through getters only, so the object is filled by reflection and never changed by callers.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

public class LiveServiceOrderDetailVo {

	private String orderNum;
	private String serviceId;
	private String serveName;
	private String servicePicUrl;
	private String shopName;
	private String regular;
	private String reserverNum;
	private String totalPrice;
	private String serviceTime;
	private String address;
	private String contactPerson;
	private String contactPhone;
	private String createTime;
	private String restTime;
	/**
	 * status and refundStatus are separate strings, so the order's progress and its refund
	 * progress are read independently; rejectReason sits beside them.
	 */
	private String status;
	private String refundStatus;
	private String rejectReason;
	private String onlinePayType;
	private String serviceJIDUserName;
	private String serviceHeadFace;
	private String serviceUserNickName;

	public String getOrderNum() {
		return orderNum;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getServeName() {
		return serveName;
	}

	public String getServicePicUrl() {
		return servicePicUrl;
	}

	public String getShopName() {
		return shopName;
	}

	public String getRegular() {
		return regular;
	}

	public String getReserverNum() {
		return reserverNum;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public String getAddress() {
		return address;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getRestTime() {
		return restTime;
	}

	public String getStatus() {
		return status;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public String getRejectReason() {
		return rejectReason;
	}

	public String getOnlinePayType() {
		return onlinePayType;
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
}

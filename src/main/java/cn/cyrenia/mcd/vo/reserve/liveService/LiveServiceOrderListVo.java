/*
 * Holds one row of a service order list: ids, shop and service display fields, total price,
 * reservation time, regular option, status and refund status, and evaluate and comment flags.
 * Every field is a string with a getter only; unset fields stay null.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

public class LiveServiceOrderListVo {

	private String orderId;
	private String serviceId;
	private String shopId;
	private String shopName;
	private String serviceName;
	private String servicePicUrl;
	private String totalPrice;
	private String reserveTime;
	private String regular;
	private String status;
	private String refundStatus;
	/**
	 * isEvaluate and isShowComment are separate string flags, so each one is tested on its own.
	 */
	private String isEvaluate;
	private String isShowComment;

	public String getOrderId() {
		return orderId;
	}

	public String getServiceId() {
		return serviceId;
	}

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

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getReserveTime() {
		return reserveTime;
	}

	public String getRegular() {
		return regular;
	}

	public String getStatus() {
		return status;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public String getIsEvaluate() {
		return isEvaluate;
	}

	public String getIsShowComment() {
		return isShowComment;
	}
}

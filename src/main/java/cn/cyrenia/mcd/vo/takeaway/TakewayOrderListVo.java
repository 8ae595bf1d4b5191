/*
 * Describes one row of an order list: the shop name, product lines as TakeawayProductVo, the order
 * price, the order and refund status, isComm, the order id, the delivery person, the service time,
 * an avatar, the type, the shop id and the pay type. Every field except serviceTime and
 * deliveryAvatar has a setter.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

public class TakewayOrderListVo {

	private String shopName;
	/**
	 * Has the same element type as TakewayOrderDetailVo.productList, so one list can be shared
	 * between a row and its detail without conversion. Sharing it means a change shows in both.
	 */
	private ArrayList<TakeawayProductVo> productList;
	private String orderPrice;
	private String orderStatus;
	private String refundStatus;
	private String isComm;
	private String orderId;
	private String deliveryName;
	private String serviceTime;
	private String deliveryAvatar;
	private String type;
	private String shopId;
	/**
	 * A String, matching the order detail VO rather than the int payType of the refund detail VO.
	 */
	private String payType;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public ArrayList<TakeawayProductVo> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<TakeawayProductVo> productList) {
		this.productList = productList;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}

	public String getIsComm() {
		return isComm;
	}

	public void setIsComm(String isComm) {
		this.isComm = isComm;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getDeliveryName() {
		return deliveryName;
	}

	public void setDeliveryName(String deliveryName) {
		this.deliveryName = deliveryName;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public String getDeliveryAvatar() {
		return deliveryAvatar;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}
}

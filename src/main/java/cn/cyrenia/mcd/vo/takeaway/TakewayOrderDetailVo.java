/*
 * Holds one takeaway order's detail view: status and type, timing, shop and delivery-person info,
 * the product lines as TakeawayProductVo, the fee and discount breakdown, the total price, the
 * customer service contact, the delivery contact, the order number, the creation time, the pay
 * type and the receipt flag. Every money value, including packageFee, deliveryPrice, reducePrice,
 * newUserReduce, couponPrice, totalPreferential and totalPrice, is a String, and nothing here
 * checks that the parts add up to the total. Fields without setters, such as reachTime,
 * deliveryStar, deliveryPhone and orderTime, stay null unless they are assigned outside these
 * accessors.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

public class TakewayOrderDetailVo {

	private String orderStatus;
	/**
	 * type and orderStatus are free strings, and this class does not restrict them to any set of
	 * values.
	 */
	private String type;
	private String reachTime;
	private String shopAddress;
	private String latestTakeTime;
	private String deliveryName;
	private String deliveryStar;
	private String deliveryPhone;
	private String distance;
	private String shopLocation;
	private String shopName;
	private String isComm;
	private String shopId;
	private String deliveryPicUrl;
	/**
	 * Reuses the top-level TakeawayProductVo, so each line carries that class's full field set.
	 * The list reference is stored and returned without copying.
	 */
	private ArrayList<TakeawayProductVo> productList;
	private String packageFee;
	private String deliveryPrice;
	/**
	 * The discount parts are reducePrice, newUserReduce and couponPrice, and totalPreferential is
	 * read-only. Summing them is left to whoever fills or reads the object.
	 */
	private String reducePrice;
	private String newUserReduce;
	private String couponPrice;
	private String totalPreferential;
	private String totalPrice;
	/**
	 * serviceOpenState has no setter while the four service contact fields below do, so those
	 * fields can be changed independently of the state.
	 */
	private String serviceOpenState;
	private String serviceId;
	private String serviceHeadFace;
	private String serviceJIDUserName;
	private String serviceUserNickName;
	private String shopPhone;
	private String deliveryAddress;
	private String contactPerson;
	/**
	 * sex, contactPerson and contactPhone are plain strings, and no format or value check happens
	 * here.
	 */
	private String sex;
	private String contactPhone;
	private String orderNumber;
	/**
	 * createTime and orderTime are separate fields, and only createTime has a setter.
	 */
	private String createTime;
	/**
	 * A String here, unlike the int payType of TakeawayRefundDetailVo, so passing a value between
	 * them needs Integer.parseInt or String.valueOf.
	 */
	private String payType;
	/**
	 * isMerchantDelivery and isReceipt are strings, and only isReceipt is settable.
	 */
	private String isMerchantDelivery;
	private String isReceipt;
	private String orderTime;

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getReachTime() {
		return reachTime;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public String getLatestTakeTime() {
		return latestTakeTime;
	}

	public String getDeliveryName() {
		return deliveryName;
	}

	public void setDeliveryName(String deliveryName) {
		this.deliveryName = deliveryName;
	}

	public String getDeliveryStar() {
		return deliveryStar;
	}

	public String getDeliveryPhone() {
		return deliveryPhone;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getShopLocation() {
		return shopLocation;
	}

	public void setShopLocation(String shopLocation) {
		this.shopLocation = shopLocation;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getIsComm() {
		return isComm;
	}

	public void setIsComm(String isComm) {
		this.isComm = isComm;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getDeliveryPicUrl() {
		return deliveryPicUrl;
	}

	public ArrayList<TakeawayProductVo> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<TakeawayProductVo> productList) {
		this.productList = productList;
	}

	public String getPackageFee() {
		return packageFee;
	}

	public void setPackageFee(String packageFee) {
		this.packageFee = packageFee;
	}

	public String getDeliveryPrice() {
		return deliveryPrice;
	}

	public void setDeliveryPrice(String deliveryPrice) {
		this.deliveryPrice = deliveryPrice;
	}

	public String getReducePrice() {
		return reducePrice;
	}

	public void setReducePrice(String reducePrice) {
		this.reducePrice = reducePrice;
	}

	public String getNewUserReduce() {
		return newUserReduce;
	}

	public void setNewUserReduce(String newUserReduce) {
		this.newUserReduce = newUserReduce;
	}

	public String getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}

	public String getTotalPreferential() {
		return totalPreferential;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getServiceOpenState() {
		return serviceOpenState;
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

	public String getShopPhone() {
		return shopPhone;
	}

	public String getDeliveryAddress() {
		return deliveryAddress;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getIsMerchantDelivery() {
		return isMerchantDelivery;
	}

	public String getIsReceipt() {
		return isReceipt;
	}

	public void setIsReceipt(String isReceipt) {
		this.isReceipt = isReceipt;
	}

	public String getOrderTime() {
		return orderTime;
	}
}

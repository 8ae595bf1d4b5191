/*
 * Serializable order record that combines product data (title, picture, spec value, quantity,
 * prices), status strings, int payment fields, shop contact data, usage rules and dates, and a
 * list of consumption codes. Only id, status and payType have setters, and the rest stays as
 * filled. The class, its ArrayList field and the BuyComsuptionCodeVo elements are all
 * Serializable, so a whole order can go through Java serialization.
 */
package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单
 */
public class BuyOrderVo implements Serializable {

	/**
	 * Changing this value breaks deserialization of orders serialized under the old one.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String orderNumber;
	private String groupId;
	private String title;
	private String picPath;
	private String standardValue;
	private String number;
	private String price;
	private String originalPrice;
	/**
	 * totalPrice is a separate string and is not derived from price and number in this class.
	 */
	private String totalPrice;
	private String status;
	private String virtualStatus;
	private String refundStatus;
	/**
	 * type, payType and onlinePayType are ints and read 0 when absent, while the status strings
	 * read null.
	 */
	private int type;
	private int payType;
	private int onlinePayType;
	private String clinchTime;
	private String shopAddress;
	private String shopLocation;
	private String shopPhone;
	private String useCount;
	private String useRule;
	private String useTime;
	private String usevalidDate;
	private String validDate;
	private String virtualProductId;
	private String virtualTimeSlot;
	/**
	 * Declared as ArrayList rather than List so the field type itself is Serializable. It is null
	 * when the source had no codes, so check before iterating.
	 */
	private ArrayList<BuyComsuptionCodeVo> consumptionCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getTitle() {
		return title;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getStandardValue() {
		return standardValue;
	}

	public String getNumber() {
		return number;
	}

	public String getPrice() {
		return price;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Mutable in place, so every holder of this same instance sees the new status.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getVirtualStatus() {
		return virtualStatus;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public int getType() {
		return type;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getOnlinePayType() {
		return onlinePayType;
	}

	public String getClinchTime() {
		return clinchTime;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public String getShopLocation() {
		return shopLocation;
	}

	public String getShopPhone() {
		return shopPhone;
	}

	public String getUseCount() {
		return useCount;
	}

	public String getUseRule() {
		return useRule;
	}

	public String getUseTime() {
		return useTime;
	}

	public String getUsevalidDate() {
		return usevalidDate;
	}

	public String getValidDate() {
		return validDate;
	}

	public String getVirtualProductId() {
		return virtualProductId;
	}

	public String getVirtualTimeSlot() {
		return virtualTimeSlot;
	}

	public ArrayList<BuyComsuptionCodeVo> getConsumptionCode() {
		return consumptionCode;
	}
}

/*
 * One shop's block in an order confirmation: ids and names, item count, price strings, postage,
 * payment flags, a remark and nested BuyTempActiveItemVo groups, each holding its own items. Only
 * isSelPayOnLine and remark have setters, so user choices can be recorded on the instance while
 * the amounts stay as filled.
 */
package cn.cyrenia.mcd.vo.buy;

import java.util.ArrayList;

/**
 * 确认订单中的一个店铺（节点 item）
 */
public class BuyTempOrderVoNew {

	private String orderId;
	private String shopId;
	private String shopName;
	private String showName;
	/**
	 * An int count beside string price fields. This class does not tie it to the number of entries
	 * in activeItem.
	 */
	private int count;
	private String subtotal;
	private String totalPrice;
	private String discountPrice;
	private String postage;
	/**
	 * isPayInline and isPayMoney are ints that default to 0, while isSelPayOnLine is a settable
	 * string, so keep the types apart when comparing them.
	 */
	private int isPayInline;
	private int isPayMoney;
	private String isSelPayOnLine;
	private String remark;
	private ArrayList<BuyTempActiveItemVo> activeItem;

	public String getOrderId() {
		return orderId;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShowName() {
		return showName;
	}

	public int getCount() {
		return count;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public String getPostage() {
		return postage;
	}

	public int getIsPayInline() {
		return isPayInline;
	}

	public int getIsPayMoney() {
		return isPayMoney;
	}

	public String getIsSelPayOnLine() {
		return isSelPayOnLine;
	}

	public void setIsSelPayOnLine(String isSelPayOnLine) {
		this.isSelPayOnLine = isSelPayOnLine;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller show up here. It is null when
	 * absent.
	 */
	public ArrayList<BuyTempActiveItemVo> getActiveItem() {
		return activeItem;
	}
}

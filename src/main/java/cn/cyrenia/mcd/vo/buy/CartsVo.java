/*
 * Per-shop submission payload: activity items plus id, message, pay type, count and three price
 * strings. Every field has a setter but only payType has a getter, so the other values are read
 * back only through reflection, for example when the object is turned into JSON.
 */
package cn.cyrenia.mcd.vo.buy;

import java.util.ArrayList;

/**
 * 提交订单时每个店铺的内容
 */
public class CartsVo {

	/**
	 * Holds ActivityItemVo elements, a different element type from the activity lists in the cart
	 * and confirmation classes.
	 */
	private ArrayList<ActivityItemVo> activeItem;
	private String id;
	private String msg;
	private String payType;
	/**
	 * Count and prices are strings here, so callers must convert any int or numeric totals before
	 * setting them.
	 */
	private String count;
	private String shopId;
	private String subtotal;
	private String totalPrice;
	private String discountPrice;

	public void setActiveItem(ArrayList<ActivityItemVo> activeItem) {
		this.activeItem = activeItem;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}
}

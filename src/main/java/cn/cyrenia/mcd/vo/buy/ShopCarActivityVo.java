/*
 * One activity group within a cart shop: id, int type, title, type string, buy limit, shop id,
 * subtotal and its ShopCarOrderVo items.
 */
package cn.cyrenia.mcd.vo.buy;

import java.util.ArrayList;

/**
 * 购物车店铺下的一个活动分组
 */
public class ShopCarActivityVo {

	private String activityId;
	private int activityType;
	private String activeTitle;
	private String type;
	/**
	 * An int, so it reads 0 when absent.
	 */
	private int maxBuyNum;
	private String shopId;
	private String subtotal;
	private ArrayList<ShopCarOrderVo> orderItem;

	public String getActivityId() {
		return activityId;
	}

	public int getActivityType() {
		return activityType;
	}

	public String getActiveTitle() {
		return activeTitle;
	}

	public String getType() {
		return type;
	}

	public int getMaxBuyNum() {
		return maxBuyNum;
	}

	public String getShopId() {
		return shopId;
	}

	public String getSubtotal() {
		return subtotal;
	}

	/**
	 * subtotal is the only setter, so the group total can be rewritten after items change while
	 * the rest stays as filled.
	 */
	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	public ArrayList<ShopCarOrderVo> getOrderItem() {
		return orderItem;
	}
}

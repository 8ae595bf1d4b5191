/*
 * A shop in the cart: id, name, an int preferentialType, a string preferentialTypes,
 * ShopCarActivityVo groups and a selected flag.
 */
package cn.cyrenia.mcd.vo.buy;

import java.util.ArrayList;

/**
 * 购物车中一个店铺（节点 shopItem）
 */
public class ShopItemVo {

	private String shopId;
	private String shopName;
	private int preferentialType;
	private String preferentialTypes;
	private ArrayList<ShopCarActivityVo> activeItem;
	/**
	 * The only settable field. It defaults to false, so a freshly filled shop starts unselected
	 * unless the source sets it.
	 */
	private boolean selected;

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public int getPreferentialType() {
		return preferentialType;
	}

	public String getPreferentialTypes() {
		return preferentialTypes;
	}

	public ArrayList<ShopCarActivityVo> getActiveItem() {
		return activeItem;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

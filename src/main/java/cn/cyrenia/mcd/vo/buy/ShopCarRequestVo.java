/*
 * Serializable per-shop request: a shop id, an int preferential type and a list of
 * BuyTempOrderActivityItemVo entries, each with a getter and setter.
 */
package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 请求购物车/订单时每个店铺选择的优惠方式
 */
public class ShopCarRequestVo implements Serializable {

	/**
	 * Changing this value breaks deserialization of requests serialized under the old one.
	 */
	private static final long serialVersionUID = 1L;

	private String shopId;
	private int preferentialType;
	/**
	 * The element type and ArrayList are both Serializable, so the whole request can be
	 * serialized.
	 */
	private ArrayList<BuyTempOrderActivityItemVo> activeItem;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public int getPreferentialType() {
		return preferentialType;
	}

	public void setPreferentialType(int preferentialType) {
		this.preferentialType = preferentialType;
	}

	public ArrayList<BuyTempOrderActivityItemVo> getActiveItem() {
		return activeItem;
	}

	public void setActiveItem(ArrayList<BuyTempOrderActivityItemVo> activeItem) {
		this.activeItem = activeItem;
	}
}

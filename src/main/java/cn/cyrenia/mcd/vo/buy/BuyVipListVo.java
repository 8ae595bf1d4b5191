/*
 * Read-only membership card entry: group id, shop name, shop icon and card name, all strings
 * without setters.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 会员卡（节点 itemList）
 */
public class BuyVipListVo {

	private String groupId;
	private String shopName;
	private String shopIcon;
	private String vipCardName;

	public String getGroupId() {
		return groupId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopIcon() {
		return shopIcon;
	}

	public String getVipCardName() {
		return vipCardName;
	}
}

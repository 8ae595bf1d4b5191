/*
 * Holds a buy-all flag and an item list count, both kept as Strings.
 */
package cn.cyrenia.mcd.vo.free;

public class PayReadBuyVo {
	private String isBuyAll;
	private String itemListCount;

	public String getIsBuyAll() {
		return isBuyAll;
	}

	public String getItemListCount() {
		return itemListCount;
	}
}

/*
 * Holds one regular option with its text and picture, and two variants, one for the shop and one
 * for home, each with its own id and price.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

public class RegularList {

	private String regularContent;
	private String regularPicUrl;
	private String shopRegularId;
	private String shopPrice;
	private String homeRegularId;
	private String homePrice;

	public String getRegularContent() {
		return regularContent;
	}

	public String getRegularPicUrl() {
		return regularPicUrl;
	}

	public String getShopRegularId() {
		return shopRegularId;
	}

	public String getShopPrice() {
		return shopPrice;
	}

	public String getHomeRegularId() {
		return homeRegularId;
	}

	public String getHomePrice() {
		return homePrice;
	}
}

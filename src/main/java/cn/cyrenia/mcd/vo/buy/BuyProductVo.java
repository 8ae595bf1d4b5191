/*
 * Read-only product summary: id, a virtual flag string, title, picture path, price and sold count.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 商品(详情、浏览记录)
 */
public class BuyProductVo {

	private String id;
	/**
	 * A string flag, so checks must compare text rather than test a boolean.
	 */
	private String isVirtual;
	private String title;
	private String picPath;
	private String price;
	private String soldCount;

	public String getId() {
		return id;
	}

	public String getIsVirtual() {
		return isVirtual;
	}

	public String getTitle() {
		return title;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getPrice() {
		return price;
	}

	public String getSoldCount() {
		return soldCount;
	}
}

/*
 * Read-only record of a collected product's id, title, picture path, price and sold count, all
 * kept as strings, so no numeric parsing happens here.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 收藏的商品
 */
public class BuyCollectionVo {

	private String id;
	private String title;
	private String picPath;
	private String price;
	private String soldCount;

	public String getId() {
		return id;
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

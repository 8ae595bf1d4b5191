/*
 * A points-mall product used by several list nodes. Every field is a string, so a node that lacks
 * a key just leaves that field null.
 */
package cn.cyrenia.mcd.vo.appSpread;

/**
 * 推广商城商品（节点 goodsRecommendList / lookAroundList / productList）
 */
public class SpreadProductVo {

	private String productId;
	private String productName;
	private String productMsg;
	private String productUrl;
	private String picUrl;
	private String picPath;
	/**
	 * Prices and sold counts are strings, so any arithmetic or numeric formatting needs parsing
	 * first.
	 */
	private String pointsPrice;
	private String soldCount;
	private String isNewExclusive;

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductMsg() {
		return productMsg;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getPointsPrice() {
		return pointsPrice;
	}

	public String getSoldCount() {
		return soldCount;
	}

	public String getIsNewExclusive() {
		return isNewExclusive;
	}
}

/*
 * Detail of an item that can be redeemed with points; it has no setters, so its fields are filled
 * by reflection, as the Gson helpers do.
 */
package cn.cyrenia.mcd.vo.appSpread;

/**
 * 兑换商品详情：haveDiscount 1 有积分折金，discountRate 折数，saleRestrict 可兑换件数
 */
public class SpreadExchangeDetailVo {

	private String productName;
	private String picPath;
	/**
	 * pointsPrice and discountRate are doubles and saleRestrict is an int, so a missing key reads
	 * as 0. With Gson, a non-numeric value fails the whole parse, which the JsonParser helpers
	 * turn into null.
	 */
	private double pointsPrice;
	private String payPrice;
	private String haveDiscount;
	private String discountPoints;
	private double discountRate;
	private int saleRestrict;

	public String getProductName() {
		return productName;
	}

	public String getPicPath() {
		return picPath;
	}

	public double getPointsPrice() {
		return pointsPrice;
	}

	public String getPayPrice() {
		return payPrice;
	}

	public String getHaveDiscount() {
		return haveDiscount;
	}

	public String getDiscountPoints() {
		return discountPoints;
	}

	public double getDiscountRate() {
		return discountRate;
	}

	public int getSaleRestrict() {
		return saleRestrict;
	}
}

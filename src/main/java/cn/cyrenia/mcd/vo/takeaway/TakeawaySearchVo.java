/*
 * Describes one shop in a search result together with its matching products. The shop-level fields
 * give the id, logo, score, distance, delivery and start prices, a reduce text, monthly sales and
 * a stock time, all as strings with setters. The matching products are held as the nested static
 * ProductVo, each with an id, name, picture, prices, discount, hot level, likes and monthly sale.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

public class TakeawaySearchVo {

	private String shopId;
	/**
	 * Stored by reference: setProductList keeps the caller's list, and getProductList returns that
	 * same list.
	 */
	private ArrayList<ProductVo> productList;
	private String logoUrl;
	private String shopName;
	/**
	 * A String here, while the shop detail VO keeps totalScore as a float, so moving a value
	 * between them needs parsing or formatting.
	 */
	private String totalScore;
	private String distance;
	private String deliveryPrice;
	private String startPrice;
	private String reduce;
	private String totalMonthSale;
	private String stockTime;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public ArrayList<ProductVo> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<ProductVo> productList) {
		this.productList = productList;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDeliveryPrice() {
		return deliveryPrice;
	}

	public void setDeliveryPrice(String deliveryPrice) {
		this.deliveryPrice = deliveryPrice;
	}

	public String getStartPrice() {
		return startPrice;
	}

	public void setStartPrice(String startPrice) {
		this.startPrice = startPrice;
	}

	public String getReduce() {
		return reduce;
	}

	public void setReduce(String reduce) {
		this.reduce = reduce;
	}

	public String getTotalMonthSale() {
		return totalMonthSale;
	}

	public void setTotalMonthSale(String totalMonthSale) {
		this.totalMonthSale = totalMonthSale;
	}

	public String getStockTime() {
		return stockTime;
	}

	public void setStockTime(String stockTime) {
		this.stockTime = stockTime;
	}

	/**
	 * A static nested product type that shares its simple name with the ProductVo classes in other
	 * VOs of this package, so code that imports it must qualify it with TakeawaySearchVo.
	 */
	public static class ProductVo {

		private String productId;
		private String productName;
		private String productPic;
		private String price;
		private String originalPrice;
		private String discount;
		private String hotLevel;
		private String likeCount;
		/**
		 * The only field of the nested class without a setter, so it stays null unless it is
		 * assigned outside these methods.
		 */
		private String monthSale;

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public String getProductPic() {
			return productPic;
		}

		public void setProductPic(String productPic) {
			this.productPic = productPic;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getOriginalPrice() {
			return originalPrice;
		}

		public void setOriginalPrice(String originalPrice) {
			this.originalPrice = originalPrice;
		}

		public String getDiscount() {
			return discount;
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		public String getHotLevel() {
			return hotLevel;
		}

		public void setHotLevel(String hotLevel) {
			this.hotLevel = hotLevel;
		}

		public String getLikeCount() {
			return likeCount;
		}

		public void setLikeCount(String likeCount) {
			this.likeCount = likeCount;
		}

		public String getMonthSale() {
			return monthSale;
		}
	}
}

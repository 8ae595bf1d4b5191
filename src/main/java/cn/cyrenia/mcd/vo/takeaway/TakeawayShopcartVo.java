/*
 * Describes a shopping cart for one shop: a sale message, the total price, toSendPrice, the total
 * count, the package fee, the shop id and the cart lines as a nested ProductVo. The totals are
 * strings stored as given, and nothing here recomputes them from the product lines, so setting
 * productList does not update totalPrice or totalCount.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

public class TakeawayShopcartVo {

	private String saleMsg;
	private String totalPrice;
	private String toSendPrice;
	private String totalCount;
	private String packageFee;
	private ArrayList<ProductVo> productList;
	private String shopId;

	public String getSaleMsg() {
		return saleMsg;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getToSendPrice() {
		return toSendPrice;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public String getPackageFee() {
		return packageFee;
	}

	public void setPackageFee(String packageFee) {
		this.packageFee = packageFee;
	}

	public ArrayList<ProductVo> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<ProductVo> productList) {
		this.productList = productList;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public static class ProductVo {

		private String productId;
		/**
		 * Spelled productnName, so the bean property derived from getProductnName carries that
		 * spelling. It has no setter.
		 */
		private String productnName;
		private String regular;
		private String sellPrice;
		private String count;
		private String stock;
		/**
		 * shoppingcartId and sellPrice are read-only here and stay null unless they are assigned
		 * by other means.
		 */
		private String shoppingcartId;

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getProductnName() {
			return productnName;
		}

		public String getRegular() {
			return regular;
		}

		public void setRegular(String regular) {
			this.regular = regular;
		}

		public String getSellPrice() {
			return sellPrice;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getStock() {
			return stock;
		}

		public void setStock(String stock) {
			this.stock = stock;
		}

		public String getShoppingcartId() {
			return shoppingcartId;
		}
	}
}

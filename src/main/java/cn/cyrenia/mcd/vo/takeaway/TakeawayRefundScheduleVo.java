/*
 * Carries refund progress: a list of schedule steps, the shop name, the order number, the refund
 * amount and the refunded product lines as a nested ProductVo.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

public class TakeawayRefundScheduleVo {

	/**
	 * Read-only here, so it is null unless it is populated without these accessors.
	 */
	private ArrayList<RefundScheduleVo> refundSchedule;
	private String shopName;
	private String orderNumber;
	private String refundPrice;
	/**
	 * setProductList stores the caller's list by reference, and the getter returns that same list.
	 */
	private ArrayList<ProductVo> productList;

	public ArrayList<RefundScheduleVo> getRefundSchedule() {
		return refundSchedule;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getRefundPrice() {
		return refundPrice;
	}

	public void setRefundPrice(String refundPrice) {
		this.refundPrice = refundPrice;
	}

	public ArrayList<ProductVo> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<ProductVo> productList) {
		this.productList = productList;
	}

	/**
	 * Unlike the refund-detail ProductVo, count here is a String and there are no id fields, only
	 * productName, count, priceSign and standardStr.
	 */
	public static class ProductVo {

		private String productName;
		private String count;
		private String priceSign;
		private String standardStr;

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getPriceSign() {
			return priceSign;
		}

		public void setPriceSign(String priceSign) {
			this.priceSign = priceSign;
		}

		public String getStandardStr() {
			return standardStr;
		}

		public void setStandardStr(String standardStr) {
			this.standardStr = standardStr;
		}
	}
}

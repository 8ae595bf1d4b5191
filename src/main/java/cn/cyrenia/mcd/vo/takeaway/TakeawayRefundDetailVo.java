/*
 * Describes a refund detail view: the pay type, the refunded product lines, the delivery fee, the
 * refund amount and a receipt flag. Product lines use the nested static ProductVo. That class is
 * distinct from the classes of the same simple name nested in other VOs of this package, so
 * imports must name the right outer class.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

public class TakeawayRefundDetailVo {

	/**
	 * Stored as an int here, whereas the order VOs keep payType as a String, so copying a value
	 * between them needs conversion.
	 */
	private int payType;
	private ArrayList<ProductVo> productList;
	private String deliveryFee;
	private String refundPrice;
	private String isReceipt;

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public ArrayList<ProductVo> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<ProductVo> productList) {
		this.productList = productList;
	}

	public String getDeliveryFee() {
		return deliveryFee;
	}

	public void setDeliveryFee(String deliveryFee) {
		this.deliveryFee = deliveryFee;
	}

	public String getRefundPrice() {
		return refundPrice;
	}

	public void setRefundPrice(String refundPrice) {
		this.refundPrice = refundPrice;
	}

	public String getIsReceipt() {
		return isReceipt;
	}

	public void setIsReceipt(String isReceipt) {
		this.isReceipt = isReceipt;
	}

	/**
	 * Static nested, so it can be created without an outer instance. It identifies an item by its
	 * product, standard and standard value ids, and it holds an int count that starts at 0.
	 */
	public static class ProductVo {

		private String productId;
		private String productName;
		private String productPic;
		private String standardId;
		private String standardValueId;
		private String standardStr;
		private int count;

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

		public String getStandardId() {
			return standardId;
		}

		public void setStandardId(String standardId) {
			this.standardId = standardId;
		}

		public String getStandardValueId() {
			return standardValueId;
		}

		public void setStandardValueId(String standardValueId) {
			this.standardValueId = standardValueId;
		}

		public String getStandardStr() {
			return standardStr;
		}

		public void setStandardStr(String standardStr) {
			this.standardStr = standardStr;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}
}

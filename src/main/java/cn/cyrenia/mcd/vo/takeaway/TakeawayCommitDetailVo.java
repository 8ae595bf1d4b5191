/*
 * Holds the data read when committing a takeaway order: delivery time choices, three payment
 * availability flags, shop address, location and name, prices, fees and reductions, self-take and
 * ticket support flags, distance, fastest delivery time, phone, coupon count, and the ordered
 * products as nested ProductVo entries. Prices and counts are strings, so arithmetic needs parsing
 * first. The shop, price, fee, distance, reduction and product list fields have setters so callers
 * can overwrite them after loading; the rest are read-only.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

public class TakeawayCommitDetailVo {

	/**
	 * Each entry is a TakeawayDeliveryTimeVo; the list is null, not empty, when nothing filled it.
	 */
	private ArrayList<TakeawayDeliveryTimeVo> deliveryTime;
	private String haveAlipay;
	private String haveWexinPay;
	private String haveCod;
	private String shopAddress;
	private String shopLocation;
	private String shopName;
	/**
	 * deliveryPrice, totalPrice, packageFee and reducePrice are strings with setters; a caller
	 * that recomputes them must format the results back to text.
	 */
	private String deliveryPrice;
	private String totalPrice;
	private String protocol;
	private String proSumCount;
	private String preferencePrice;
	private String isSupportSelfTake;
	private String isSupportTicket;
	private String distance;
	private String packageFee;
	private String fastDeliveryTime;
	private String pickUserPhone;
	private String couponCount;
	private String reducePrice;
	private String newUserReduce;
	/**
	 * Holds entries of the nested ProductVo class below, which outside code names as
	 * TakeawayCommitDetailVo.ProductVo.
	 */
	private ArrayList<ProductVo> productList;

	public ArrayList<TakeawayDeliveryTimeVo> getDeliveryTime() {
		return deliveryTime;
	}

	public String getHaveAlipay() {
		return haveAlipay;
	}

	public String getHaveWexinPay() {
		return haveWexinPay;
	}

	public String getHaveCod() {
		return haveCod;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public String getShopLocation() {
		return shopLocation;
	}

	public void setShopLocation(String shopLocation) {
		this.shopLocation = shopLocation;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getDeliveryPrice() {
		return deliveryPrice;
	}

	public void setDeliveryPrice(String deliveryPrice) {
		this.deliveryPrice = deliveryPrice;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getProSumCount() {
		return proSumCount;
	}

	public String getPreferencePrice() {
		return preferencePrice;
	}

	public String getIsSupportSelfTake() {
		return isSupportSelfTake;
	}

	public String getIsSupportTicket() {
		return isSupportTicket;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getPackageFee() {
		return packageFee;
	}

	public void setPackageFee(String packageFee) {
		this.packageFee = packageFee;
	}

	public String getFastDeliveryTime() {
		return fastDeliveryTime;
	}

	public String getPickUserPhone() {
		return pickUserPhone;
	}

	public String getCouponCount() {
		return couponCount;
	}

	public String getReducePrice() {
		return reducePrice;
	}

	public void setReducePrice(String reducePrice) {
		this.reducePrice = reducePrice;
	}

	public String getNewUserReduce() {
		return newUserReduce;
	}

	public void setNewUserReduce(String newUserReduce) {
		this.newUserReduce = newUserReduce;
	}

	public ArrayList<ProductVo> getProductList() {
		return productList;
	}

	/**
	 * Replaces the whole list reference; the caller's list is stored as is, so later changes to it
	 * show here.
	 */
	public void setProductList(ArrayList<ProductVo> productList) {
		this.productList = productList;
	}

	/**
	 * One product line of the order: name, picture, price, count, a price sign and a standard
	 * description, all strings with getters and setters.
	 */
	public static class ProductVo {

		private String productName;
		private String productPic;
		private String productPrice;
		private String count;
		private String priceSign;
		private String standardStr;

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

		public String getProductPrice() {
			return productPrice;
		}

		public void setProductPrice(String productPrice) {
			this.productPrice = productPrice;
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

/*
 * Describes one product for menu listings and for order or cart contexts: display data, pricing,
 * stock and sale flags, a list of standard groups, and cart or order quantities. It implements
 * Serializable so instances can be written with Java serialization, and TakeawayStandardVo, the
 * element type of standardList, is declared Serializable as well. The order detail and order list
 * VOs in this package hold lists of this type. Most numeric values are stored as strings, so
 * arithmetic on them needs parsing by the caller.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.io.Serializable;
import java.util.ArrayList;

public class TakeawayProductVo implements Serializable {

	/**
	 * Fixed at 1L. Changing it makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String prePicUrl;
	private String productName;
	/**
	 * This is a primitive int, so it starts at 0 rather than null, unlike the String count field
	 * further down. The two are independent and neither one updates the other.
	 */
	private int shopCartCount;
	private String stock;
	private String mainPara;
	private String discount;
	private String likeCount;
	/**
	 * price and originalPrice are separate strings, and nothing here relates them to each other or
	 * to discount.
	 */
	private String price;
	private String originalPrice;
	private String markType;
	private String totalMonthSale;
	private String hotLevel;
	/**
	 * Holds the list reference passed to setStandardList, not a copy, so later changes to that
	 * list show through this object.
	 */
	private ArrayList<TakeawayStandardVo> standardList;
	/**
	 * The sale-state flags are kept as strings, not booleans, so checks on them must compare text
	 * values.
	 */
	private String isSoldTime;
	private String isSoldOut;
	private String categoryName;
	private String commType;
	private String productId;
	/**
	 * A primitive boolean that stays false until setEmptyData(true) is called.
	 */
	private boolean emptyData;
	/**
	 * soldTime, week and shopcartId have getters only, so they remain null unless filled without
	 * these accessors.
	 */
	private String soldTime;
	private String week;
	private String shopcartId;
	private String productNumber;
	/**
	 * A quantity held as text, separate from the int shopCartCount above.
	 */
	private String count;
	private String productPrice;
	private String standardStr;
	private String productPic;

	public String getPrePicUrl() {
		return prePicUrl;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getShopCartCount() {
		return shopCartCount;
	}

	public void setShopCartCount(int shopCartCount) {
		this.shopCartCount = shopCartCount;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getMainPara() {
		return mainPara;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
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

	public String getMarkType() {
		return markType;
	}

	public String getTotalMonthSale() {
		return totalMonthSale;
	}

	public void setTotalMonthSale(String totalMonthSale) {
		this.totalMonthSale = totalMonthSale;
	}

	public String getHotLevel() {
		return hotLevel;
	}

	public void setHotLevel(String hotLevel) {
		this.hotLevel = hotLevel;
	}

	/**
	 * Returns the stored list itself, so a caller that modifies it changes this object's state. It
	 * is null until it is set.
	 */
	public ArrayList<TakeawayStandardVo> getStandardList() {
		return standardList;
	}

	public void setStandardList(ArrayList<TakeawayStandardVo> standardList) {
		this.standardList = standardList;
	}

	public String getIsSoldTime() {
		return isSoldTime;
	}

	public void setIsSoldTime(String isSoldTime) {
		this.isSoldTime = isSoldTime;
	}

	public String getIsSoldOut() {
		return isSoldOut;
	}

	public void setIsSoldOut(String isSoldOut) {
		this.isSoldOut = isSoldOut;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCommType() {
		return commType;
	}

	public void setCommType(String commType) {
		this.commType = commType;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public boolean isEmptyData() {
		return emptyData;
	}

	public void setEmptyData(boolean emptyData) {
		this.emptyData = emptyData;
	}

	public String getSoldTime() {
		return soldTime;
	}

	public String getWeek() {
		return week;
	}

	public String getShopcartId() {
		return shopcartId;
	}

	public String getProductNumber() {
		return productNumber;
	}

	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getStandardStr() {
		return standardStr;
	}

	public void setStandardStr(String standardStr) {
		this.standardStr = standardStr;
	}

	public String getProductPic() {
		return productPic;
	}

	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}
}

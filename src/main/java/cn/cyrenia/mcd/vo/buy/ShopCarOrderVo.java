/*
 * One product line used by both the cart and order confirmation: ids, title, picture, price,
 * quantity, spec fields, a reason string and two booleans. number, reason, haveStore and select
 * are settable, so stock state and selection can change on the instance, while the other fields
 * are fixed after filling.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 购物车/确认订单中的一件商品
 */
public class ShopCarOrderVo {

	private String id;
	private String productId;
	private String title;
	private String picPath;
	private String price;
	/**
	 * The quantity is a string, so arithmetic needs parsing and writing back through setNumber.
	 */
	private String number;
	private String standardId;
	private String standardValue;
	private String reason;
	/**
	 * haveStore and select both default to false when absent.
	 */
	private boolean haveStore;
	private boolean select;

	public String getId() {
		return id;
	}

	public String getProductId() {
		return productId;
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

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getStandardId() {
		return standardId;
	}

	public String getStandardValue() {
		return standardValue;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public boolean isHaveStore() {
		return haveStore;
	}

	public void setHaveStore(boolean haveStore) {
		this.haveStore = haveStore;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}

/*
 * Holds one product entry for a comment: count, comment type, product id, and a standard id and
 * standard value id. Every field is a string with a getter and a setter, so callers build
 * instances themselves.
 */
package cn.cyrenia.mcd.vo.takeaway;

public class TakeAwayCommProductVo {

	private String count;
	private String commType;
	private String productId;
	private String standardId;
	private String standardValueId;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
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
}

/*
 * Holds one standard option of a product: name, id, added price and a stock flag, all strings. It
 * is Serializable, and only standardId can be reassigned after loading.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.io.Serializable;

public class DetailStandardVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String standardName;
	private String standardId;
	private String addPrice;
	private String haveStock;

	public String getStandardName() {
		return standardName;
	}

	public String getStandardId() {
		return standardId;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public String getAddPrice() {
		return addPrice;
	}

	public String getHaveStock() {
		return haveStock;
	}
}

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

	public void setStandardName(String standardName) {
		this.standardName = standardName;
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

	public void setAddPrice(String addPrice) {
		this.addPrice = addPrice;
	}

	public String getHaveStock() {
		return haveStock;
	}

	public void setHaveStock(String haveStock) {
		this.haveStock = haveStock;
	}
}

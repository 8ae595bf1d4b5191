/*
 * Holds a total number, a collection flag, a price and pay and buy flags; all are Strings, so
 * price and total need parsing before arithmetic.
 */
package cn.cyrenia.mcd.vo.free;

public class PayReadSortContentVo {
	private String totalNumber;
	private String isCollection;
	private String price;
	private String isPay;
	private String isBuy;

	public String getTotalNumber() {
		return totalNumber;
	}

	public String getIsCollection() {
		return isCollection;
	}

	public String getPrice() {
		return price;
	}

	public String getIsPay() {
		return isPay;
	}

	public String getIsBuy() {
		return isBuy;
	}
}

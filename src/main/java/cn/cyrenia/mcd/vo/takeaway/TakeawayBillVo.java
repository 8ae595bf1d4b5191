/*
 * Holds one invoice choice: id, type, lookUp and tax number as strings, plus an int count that is
 * the only settable field and starts at 0.
 */
package cn.cyrenia.mcd.vo.takeaway;

public class TakeawayBillVo {

	private int count;
	private String invoiceId;
	private String invoiceType;
	private String lookUp;
	private String taxNumber;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getInvoiceId() {
		return invoiceId;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public String getLookUp() {
		return lookUp;
	}

	public String getTaxNumber() {
		return taxNumber;
	}
}

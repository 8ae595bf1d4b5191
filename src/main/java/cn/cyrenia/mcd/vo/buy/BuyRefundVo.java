/*
 * Read-only refund progress record: order price and status strings, an int refund status and type,
 * a refusal reason and the seller's contact details.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 退款进度
 */
public class BuyRefundVo {

	private String orderPrice;
	private String orderStatus;
	/**
	 * refundStatus and refundType are ints that read 0 when absent, so callers cannot tell a
	 * missing value from an explicit 0.
	 */
	private int refundStatus;
	private int refundType;
	private String refuseReason;
	private String sellerAddress;
	private String sellerPhone;
	private String sellerUserName;

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public int getRefundStatus() {
		return refundStatus;
	}

	public int getRefundType() {
		return refundType;
	}

	public String getRefuseReason() {
		return refuseReason;
	}

	public String getSellerAddress() {
		return sellerAddress;
	}

	public String getSellerPhone() {
		return sellerPhone;
	}

	public String getSellerUserName() {
		return sellerUserName;
	}
}

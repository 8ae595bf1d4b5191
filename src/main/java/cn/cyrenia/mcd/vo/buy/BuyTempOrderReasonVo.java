/*
 * Read-only triple of a product id, a standard id and a reason string.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 无库存的商品（节点 outIds）
 */
public class BuyTempOrderReasonVo {

	private String productId;
	private String standardId;
	private String reason;

	public String getProductId() {
		return productId;
	}

	public String getStandardId() {
		return standardId;
	}

	public String getReason() {
		return reason;
	}
}

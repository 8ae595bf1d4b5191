/*
 * Wraps one order id String behind a getter with no setter.
 */
package cn.cyrenia.mcd.vo.free;

public class OrderIdVo {
	private String orderId;

	public String getOrderId() {
		return orderId;
	}
}

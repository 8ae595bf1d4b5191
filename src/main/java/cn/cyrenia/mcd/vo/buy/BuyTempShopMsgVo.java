/*
 * Mutable pair of a remark and an int pay type, both freely settable.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 确认订单时暂存的店铺留言与支付方式
 */
public class BuyTempShopMsgVo {

	private String remark;
	/**
	 * Defaults to 0 until set.
	 */
	private int payType;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
}

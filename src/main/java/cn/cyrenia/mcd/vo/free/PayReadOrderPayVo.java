/*
 * Holds a pay tip and availability flags for two payment methods, all as Strings read through
 * getters.
 */
package cn.cyrenia.mcd.vo.free;

public class PayReadOrderPayVo {
	private String payTip;
	private String haveZhifubao;
	private String haveWeixin;
	private String haveTip;

	public String getPayTip() {
		return payTip;
	}

	public String getHaveZhifubao() {
		return haveZhifubao;
	}

	public String getHaveWeixin() {
		return haveWeixin;
	}
}

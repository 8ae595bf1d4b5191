/*
 * Serializable fee summary for paying to publish. It holds the order name, the release price and
 * two payment availability flags, haveZhifubao and haveWeixin, all stored as strings with getters
 * only.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;

/**
 * 发布费用
 */
public class InfoReleasePayOrderVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderName;
	private String releasePrice;
	private String haveZhifubao;
	private String haveWeixin;

	public String getOrderName() {
		return orderName;
	}

	public String getReleasePrice() {
		return releasePrice;
	}

	public String getHaveZhifubao() {
		return haveZhifubao;
	}

	public String getHaveWeixin() {
		return haveWeixin;
	}
}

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

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getReleasePrice() {
		return releasePrice;
	}

	public void setReleasePrice(String releasePrice) {
		this.releasePrice = releasePrice;
	}

	public String getHaveZhifubao() {
		return haveZhifubao;
	}

	public void setHaveZhifubao(String haveZhifubao) {
		this.haveZhifubao = haveZhifubao;
	}

	public String getHaveWeixin() {
		return haveWeixin;
	}

	public void setHaveWeixin(String haveWeixin) {
		this.haveWeixin = haveWeixin;
	}
}

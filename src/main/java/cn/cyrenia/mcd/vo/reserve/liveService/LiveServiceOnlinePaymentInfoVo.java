/*
 * Holds what an online payment step reads for one order: shop id and name, order price, remaining
 * time, and the two string flags haveWeixin and haveZhifubao, one per payment channel.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

public class LiveServiceOnlinePaymentInfoVo {

	private String shopId;
	private String shopName;
	private String orderPrice;
	private String restTime;
	private String haveWeixin;
	private String haveZhifubao;

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getRestTime() {
		return restTime;
	}

	public String getHaveWeixin() {
		return haveWeixin;
	}

	public String getHaveZhifubao() {
		return haveZhifubao;
	}
}

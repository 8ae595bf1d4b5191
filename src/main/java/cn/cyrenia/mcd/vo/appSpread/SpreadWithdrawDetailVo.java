/*
 * Data for the withdrawal form: balance, exchange ratio, bound account, phone number and rules
 * page.
 */
package cn.cyrenia.mcd.vo.appSpread;

/**
 * 提现信息：可提取佣金点、兑换比例、绑定的提现账号、手机号、提现规则页面
 */
public class SpreadWithdrawDetailVo {

	/**
	 * The only numeric field: a double, so a missing key gives 0.0, and with Gson a non-numeric
	 * value fails the whole parse.
	 */
	private double canWithdrawPoints;
	/**
	 * changeRatio stays a string and must be parsed before points can be converted to money.
	 */
	private String changeRatio;
	private String withdrawAccountId;
	private String withdrawAccount;
	private String phone;
	private String ruleUrl;

	public double getCanWithdrawPoints() {
		return canWithdrawPoints;
	}

	public String getChangeRatio() {
		return changeRatio;
	}

	public String getWithdrawAccountId() {
		return withdrawAccountId;
	}

	public String getWithdrawAccount() {
		return withdrawAccount;
	}

	public String getPhone() {
		return phone;
	}

	public String getRuleUrl() {
		return ruleUrl;
	}
}

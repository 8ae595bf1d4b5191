/*
 * Commission balance, a withdrawal-permission flag and the address of the earning page, all held
 * as strings.
 */
package cn.cyrenia.mcd.vo.appSpread;

/**
 * 我的佣金：isWithdrawPrivilege 1 有提现权限，getPointsUrl 赚佣金页面地址（已编码）
 */
public class SpreadPointDetailVo {

	private String points;
	/**
	 * Only "1" grants withdrawal, and the flag is compared as text.
	 */
	private String isWithdrawPrivilege;
	private String getPointsUrl;

	public String getPoints() {
		return points;
	}

	public String getIsWithdrawPrivilege() {
		return isWithdrawPrivilege;
	}

	public String getGetPointsUrl() {
		return getPointsUrl;
	}
}

/*
 * Promoter summary shown in the personal center.
 */
package cn.cyrenia.mcd.vo.appSpread;

/**
 * 推广员信息（getSpreadPoint）：idSpread 1 已是推广员，points 佣金，spreadUrl/spreadTxt 推广礼包，memberType 0 非会员、1-3 分销商级数
 */
public class SpreadPersoncenterPointVo {

	private String idSpread;
	private String points;
	private String spreadUrl;
	private String spreadTxt;
	/**
	 * memberType is an int, so a missing key reads as 0, which is the non-member value; the other
	 * fields are strings and stay null when absent.
	 */
	private int memberType;

	public String getIdSpread() {
		return idSpread;
	}

	public String getPoints() {
		return points;
	}

	public String getSpreadUrl() {
		return spreadUrl;
	}

	public String getSpreadTxt() {
		return spreadTxt;
	}

	public int getMemberType() {
		return memberType;
	}
}

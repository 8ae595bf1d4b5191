/*
 * One member row with name, avatar URL, grade name, last-login text, contributed points and
 * promotion count, all kept as strings just as the JSON sends them.
 */
package cn.cyrenia.mcd.vo.appSpread;

/**
 * 会员一条
 */
public class SpreadMemberVo {

	private String name;
	private String avatarUrl;
	private String gradeName;
	private String lastLogin;
	private String devotePoints;
	private String spreadNumber;

	public String getName() {
		return name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getLastLogin() {
		return lastLogin;
	}

	public String getDevotePoints() {
		return devotePoints;
	}

	public String getSpreadNumber() {
		return spreadNumber;
	}
}

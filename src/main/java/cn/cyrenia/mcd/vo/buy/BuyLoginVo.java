/*
 * Read-only bundle of the user's profile fields and session token, all strings with no setters.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 登录返回的用户信息
 */
public class BuyLoginVo {

	private String id;
	private String phone;
	private String sex;
	private String signName;
	/**
	 * The whole instance carries the token, so whoever keeps the object keeps the token.
	 */
	private String token;
	private String email;
	private String nickName;
	private String headFace;
	/**
	 * Kept as a string, so level comparisons need parsing first.
	 */
	private String userPowerLevel;

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getSex() {
		return sex;
	}

	public String getSignName() {
		return signName;
	}

	public String getToken() {
		return token;
	}

	public String getEmail() {
		return email;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadFace() {
		return headFace;
	}

	public String getUserPowerLevel() {
		return userPowerLevel;
	}
}

/*
 * Holds a contact's profile: avatar URL, nickname, sex, signature, remark and two int flags.
 * signature, isFriend and isBlack have getters only, so they can be read but not set through this
 * class.
 */
package cn.cyrenia.mcd.vo.xmpp;

/**
 * 好友资料
 */
public class RosterDetailVo {

	private String headUrl;
	private String nickName;
	/**
	 * sex, isFriend and isBlack are primitive ints. Their codes are not interpreted here, and an
	 * unset value reads as 0.
	 */
	private int sex;
	private String signature;
	private String remark;
	private int isFriend;
	private int isBlack;

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public int getIsBlack() {
		return isBlack;
	}
}

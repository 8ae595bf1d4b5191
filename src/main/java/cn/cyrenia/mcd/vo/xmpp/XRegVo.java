package cn.cyrenia.mcd.vo.xmpp;

/**
 * 聊天账号注册结果 (userRegister): retFlag 1 为成功
 */
public class XRegVo {

	private int retFlag;
	private String userJIDUserName;
	private String userJIDPassword;

	public int getRetFlag() {
		return retFlag;
	}

	public void setRetFlag(int retFlag) {
		this.retFlag = retFlag;
	}

	public String getUserJIDUserName() {
		return userJIDUserName;
	}

	public void setUserJIDUserName(String userJIDUserName) {
		this.userJIDUserName = userJIDUserName;
	}

	public String getUserJIDPassword() {
		return userJIDPassword;
	}

	public void setUserJIDPassword(String userJIDPassword) {
		this.userJIDPassword = userJIDPassword;
	}
}

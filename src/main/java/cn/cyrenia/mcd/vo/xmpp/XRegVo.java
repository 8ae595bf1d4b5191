/*
 * Registration result holding an int retFlag and the chat account name and password. It has no
 * setters, so through methods the fields can only be read.
 */
package cn.cyrenia.mcd.vo.xmpp;

/**
 * xmpp注册返回: 聊天账号与密码
 */
public class XRegVo {

	private int retFlag;
	private String userJIDUserName;
	private String userJIDPassword;

	public int getRetFlag() {
		return retFlag;
	}

	public String getUserJIDUserName() {
		return userJIDUserName;
	}

	public String getUserJIDPassword() {
		return userJIDPassword;
	}
}

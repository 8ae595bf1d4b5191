/*
 * Holds the bound phone and three binding flags, all as Strings, so a check compares text rather
 * than a boolean; every field is only read here.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 账号绑定状态: 绑定的手机号，QQ/微信/微博是否绑定（"1"已绑定）
 */
public class BindingMsgVo {

	private String bindingPhone;
	private String isBindingQQ;
	private String isBindingWX;
	private String isBindingWB;

	public String getBindingPhone() {
		return bindingPhone;
	}

	public String getIsBindingQQ() {
		return isBindingQQ;
	}

	public String getIsBindingWX() {
		return isBindingWX;
	}

	public String getIsBindingWB() {
		return isBindingWB;
	}
}

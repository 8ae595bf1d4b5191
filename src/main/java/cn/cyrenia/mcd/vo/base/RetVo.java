/*
 * Common API reply with a result flag, a message and a resend wait time.
 */
package cn.cyrenia.mcd.vo.base;

/**
 * 接口通用返回: retFlag 1成功，retMsg 提示，waitTime 再次发送的等待时间（分钟）
 */
public class RetVo {

	/**
	 * int fields, so a missing key reads as 0, which does not mean success.
	 */
	private int retFlag;
	private String retMsg;
	private int waitTime;

	public int getRetFlag() {
		return retFlag;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public int getWaitTime() {
		return waitTime;
	}
}

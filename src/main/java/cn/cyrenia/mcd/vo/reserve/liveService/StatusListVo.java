/*
 * Holds one status step: a message and its date, both strings.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

public class StatusListVo {

	private String msg;
	private String date;

	public String getMsg() {
		return msg;
	}

	public String getDate() {
		return date;
	}
}

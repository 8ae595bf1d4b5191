/*
 * Holds a title, time and content, all Strings read through getters only.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 悠惠点信息(按位置推送给会员的消息): 标题, 时间, 内容
 */
public class LBSReturnVo {

	private String title;
	private String time;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}

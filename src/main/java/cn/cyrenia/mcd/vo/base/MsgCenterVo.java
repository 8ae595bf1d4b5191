/*
 * One row of the message center with an icon resource id, title, content, time text and unread
 * count. The class has no setters or constructor, so its fields can only be set by reflection.
 */
package cn.cyrenia.mcd.vo.base;

/**
 * 消息中心的一行: 图标资源、标题、内容、时间、未读条数
 */
public class MsgCenterVo {
	private int logoResource;
	private String title;
	private String content;
	private String msgTime;
	private int msgNumber;

	public int getLogoResource() {
		return logoResource;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public int getMsgNumber() {
		return msgNumber;
	}
}

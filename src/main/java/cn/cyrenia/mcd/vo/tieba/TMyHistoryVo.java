/*
 * Plain data row for one viewed topic: history id, topic id, title, tiebaName and comment count.
 * Only historyId lacks a setter.
 */
package cn.cyrenia.mcd.vo.tieba;

/**
 * 最近浏览(节点 historyList)
 */
public class TMyHistoryVo {

	private String historyId;
	private String topicId;
	private String title;
	private String tiebaName;
	/**
	 * An int here, while TMyCollectionVo and TMyTopicVo hold the same count as a String; an unset
	 * value reads as 0.
	 */
	private int commentNum;

	public String getHistoryId() {
		return historyId;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTiebaName() {
		return tiebaName;
	}

	public void setTiebaName(String tiebaName) {
		this.tiebaName = tiebaName;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
}

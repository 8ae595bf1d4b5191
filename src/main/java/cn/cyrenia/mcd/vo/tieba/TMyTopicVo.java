/*
 * Data row for one of the user's own topics: topic id, title, tiebaName and comment count, all
 * Strings with getters and setters.
 */
package cn.cyrenia.mcd.vo.tieba;

/**
 * 我的话题/评论(节点 topicList)
 */
public class TMyTopicVo {

	private String topicId;
	private String title;
	private String tiebaName;
	/**
	 * A String, as in TMyCollectionVo but unlike the int in TMyHistoryVo, so it must be parsed
	 * before any numeric use.
	 */
	private String commentNum;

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

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
}

/*
 * Plain data row holding a collection id, the topic id it points to, a title, a tiebaName and a
 * comment count. Every field is a String with a getter, and every field except collectionId has a
 * setter.
 */
package cn.cyrenia.mcd.vo.tieba;

/**
 * 我的收藏(节点 collectionList)
 */
public class TMyCollectionVo {

	private String collectionId;
	private String topicId;
	private String title;
	private String tiebaName;
	/**
	 * A String here, unlike the int count in TMyHistoryVo and TMainVo, so callers must parse it
	 * before doing arithmetic.
	 */
	private String commentNum;

	public String getCollectionId() {
		return collectionId;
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

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
}

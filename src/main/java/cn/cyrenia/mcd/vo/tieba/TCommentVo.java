/*
 * Plain data holder for one comment or reply: six String fields with getters, and setters for
 * every field except commentId. Times and text are kept as raw strings, with no parsing here.
 */
package cn.cyrenia.mcd.vo.tieba;

/**
 * 话题的评论或评论的回复(commentList 的一项)
 */
public class TCommentVo {

	/**
	 * Has a getter but no setter, so code using this class cannot assign it through a method.
	 */
	private String commentId;
	private String userId;
	private String headUrl;
	private String userName;
	private String subTime;
	private String content;

	public String getCommentId() {
		return commentId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSubTime() {
		return subTime;
	}

	public void setSubTime(String subTime) {
		this.subTime = subTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

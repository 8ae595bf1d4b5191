/*
 * Data holder for one reply notification with seven String fields: topic id, avatar URL, user
 * name, two texts, tiebaName and time. Each field has a getter, and each field except myContent
 * has a setter.
 */
package cn.cyrenia.mcd.vo.tieba;

/**
 * 贴吧消息: 别人对我的话题或评论的回复(节点 msgList)
 */
public class TMyMsgVo {

	private String topicId;
	private String headUrl;
	private String userName;
	/**
	 * content has a setter, but myContent below has only a getter, so it cannot be changed through
	 * this class.
	 */
	private String content;
	private String myContent;
	private String tiebaName;
	/**
	 * The time is kept as the raw string; no parsing or formatting happens here.
	 */
	private String subTime;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMyContent() {
		return myContent;
	}

	public String getTiebaName() {
		return tiebaName;
	}

	public void setTiebaName(String tiebaName) {
		this.tiebaName = tiebaName;
	}

	public String getSubTime() {
		return subTime;
	}

	public void setSubTime(String subTime) {
		this.subTime = subTime;
	}
}

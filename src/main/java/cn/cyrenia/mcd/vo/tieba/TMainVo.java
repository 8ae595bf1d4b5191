/*
 * Holds one topic, used both as a list row and as the detail view: author identity and avatar,
 * title, text, two counters, a flag string and two image lists. Every scalar field has a getter
 * and a setter. The two image lists have getters only, so they cannot be replaced through this
 * class and read as null until something fills the fields.
 */
package cn.cyrenia.mcd.vo.tieba;

import java.util.ArrayList;

/**
 * 贴吧话题(话题列表 topicList 的一项, 也是话题详情)
 */
public class TMainVo {

	private String topicId;
	private String userId;
	private String jid;
	private String headUrl;
	private String userName;
	private String subTime;
	private String title;
	private String content;
	/**
	 * commentNum and goodNum are primitive ints, so a value that was never set reads as 0, not
	 * null.
	 */
	private int commentNum;
	private int goodNum;
	/**
	 * Kept as a String rather than a boolean, and returned unchanged; no parsing happens here.
	 */
	private String isGood;
	/**
	 * Nothing in this class checks that miniImgUrl and imgUrlItem have the same length or order.
	 */
	private ArrayList<TImgUrlVo> miniImgUrl;
	private ArrayList<TImgUrlVo> imgUrlItem;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getGoodNum() {
		return goodNum;
	}

	public void setGoodNum(int goodNum) {
		this.goodNum = goodNum;
	}

	public String getIsGood() {
		return isGood;
	}

	public void setIsGood(String isGood) {
		this.isGood = isGood;
	}

	public ArrayList<TImgUrlVo> getMiniImgUrl() {
		return miniImgUrl;
	}

	public ArrayList<TImgUrlVo> getImgUrlItem() {
		return imgUrlItem;
	}
}

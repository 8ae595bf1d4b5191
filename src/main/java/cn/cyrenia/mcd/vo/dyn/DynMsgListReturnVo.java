/*
 * Holds one row of an article or message list result: ids, title and pictures, pay, buy and
 * collection flags, counts and timestamps. It implements Serializable with a fixed
 * serialVersionUID. Only id has a setter; every other field is read-only here.
 */
package cn.cyrenia.mcd.vo.dyn;

import java.io.Serializable;

public class DynMsgListReturnVo implements Serializable {

	/**
	 * Kept constant so Java serialization does not compute a value from the class shape; changing
	 * it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;


	private String newsId;
	private String name;
	private String collectCount;
	private String picPath;

	private String isPay;
	private String isBuy;
	private String payTip;
	private String isCollection;
	private String pics;


	private String id;
	private String mainPara;

	private String title;
	private String picUrl;
	/**
	 * picHeight and picWidth are ints, so they read 0 when never filled, while the String fields
	 * read null.
	 */
	private int picHeight;
	private int picWidth;
	private String type;
	private String createTime;
	private String commentCount;
	private String browseCount;
	private String openComment;
	/**
	 * count is the only numeric count; commentCount, browseCount and collectCount stay Strings and
	 * must be parsed before any arithmetic.
	 */
	private int count;
	private String note;

	public String getTitle() {
		return title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public int getPicHeight() {
		return picHeight;
	}

	public int getPicWidth() {
		return picWidth;
	}

	public String getType() {
		return type;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getBrowseCount() {
		return browseCount;
	}

	public String getOpenComment() {
		return openComment;
	}

	public int getCount() {
		return count;
	}

	public String getNote() {
		return note;
	}

	public String getId() {
		return id;
	}

	public String getMainPara() {
		return mainPara;
	}

	public String getIsPay() {
		return isPay;
	}

	public String getIsBuy() {
		return isBuy;
	}

	public String getPayTip() {
		return payTip;
	}

	public String getIsCollection() {
		return isCollection;
	}

	public String getPics() {
		return pics;
	}

	public String getNewsId() {
		return newsId;
	}

	public String getName() {
		return name;
	}

	public String getCollectCount() {
		return collectCount;
	}

	public String getPicPath() {
		return picPath;
	}

	/**
	 * The only mutator in the class, so a caller can set or overwrite the row id.
	 */
	public void setId(String id) {
		this.id = id;
	}
}

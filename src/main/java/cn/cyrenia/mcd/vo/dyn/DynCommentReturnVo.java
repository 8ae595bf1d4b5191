/*
 * Holds one comment as read back for display: author name and picture, time, text, a type string,
 * a note, the related news id and an int praise count. No method in the class assigns any field,
 * so the getters only read what was stored.
 */
package cn.cyrenia.mcd.vo.dyn;

public class DynCommentReturnVo {
	private int praiseCount;

	private String picUrl;
	private String userName;
	private String createTime;
	private String content;
	private String strType;
	private String note;
	private String newsId;

	public String getPicUrl() {
		return picUrl;
	}

	public String getUserName() {
		return userName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public String getStrType() {
		return strType;
	}

	public String getNote() {
		return note;
	}

	public String getNewsId() {
		return newsId;
	}

	public int getPraiseCount() {
		return praiseCount;
	}
}

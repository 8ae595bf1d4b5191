/*
 * Extends BaseReturnVo with an int resultType plus tiebaId, topicId, commentId, title, content,
 * subTime and tiebaName strings, all read-only.
 */
package cn.cyrenia.mcd.vo.dyn;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

public class Dyn3012ReturnTiebaVo extends BaseReturnVo {
	/**
	 * The only int field, which reads 0 when absent.
	 */
	private int resultType;
	private String tiebaId;
	private String topicId;
	private String commentId;
	private String title;
	private String content;
	private String subTime;
	private String tiebaName;

	public int getResultType() {
		return resultType;
	}

	public String getTiebaId() {
		return tiebaId;
	}

	public String getTopicId() {
		return topicId;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getSubTime() {
		return subTime;
	}

	public String getTiebaName() {
		return tiebaName;
	}
}

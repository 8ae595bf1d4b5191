/*
 * Extends BaseReturnVo with an int id, title, content and search picture, none of them settable.
 */
package cn.cyrenia.mcd.vo.dyn;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

public class Dyn3012ReturnNewsVo extends BaseReturnVo {
	/**
	 * The id is an int here, unlike the string ids of several sibling classes.
	 */
	private int id;
	private String title;
	private String content;
	private String searchPic;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getSearchPic() {
		return searchPic;
	}
}

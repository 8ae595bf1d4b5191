/*
 * Extends BaseReturnVo with a product's int id, search and list pictures, title, current and old
 * price, sold count and comment count, all read-only.
 */
package cn.cyrenia.mcd.vo.dyn;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

public class Dyn3012ReturnProductVo extends BaseReturnVo {
	private int id;
	private String searchPic;
	private String picPath;
	private String title;
	/**
	 * Prices and counts are strings, so sorting or comparing them needs parsing first.
	 */
	private String price;
	private String oriPrice;
	private String soldCount;
	private String commentCount;

	public int getId() {
		return id;
	}

	public String getSearchPic() {
		return searchPic;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getOriPrice() {
		return oriPrice;
	}

	public String getSoldCount() {
		return soldCount;
	}

	public String getCommentCount() {
		return commentCount;
	}
}

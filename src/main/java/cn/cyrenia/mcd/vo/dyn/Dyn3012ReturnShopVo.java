/*
 * Extends BaseReturnVo with a shop's string id, title, distance, address and picture URL, all
 * read-only.
 */
package cn.cyrenia.mcd.vo.dyn;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

public class Dyn3012ReturnShopVo extends BaseReturnVo {
	private String id;
	private String title;
	/**
	 * Distance is text, not a number.
	 */
	private String distance;
	private String address;
	private String picUrl;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDistance() {
		return distance;
	}

	public String getAddress() {
		return address;
	}

	public String getPicUrl() {
		return picUrl;
	}
}

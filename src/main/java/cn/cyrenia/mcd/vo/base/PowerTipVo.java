/*
 * Membership-rights prompt attached to a page: the view power the page requires, plus the prompt
 * page's title and URL.
 */
package cn.cyrenia.mcd.vo.base;

import java.io.Serializable;

/**
 * 会员权益提示
 */
public class PowerTipVo implements Serializable {

	/**
	 * The version id is fixed because FreePageVo, which is also Serializable, holds this class as
	 * a field and so needs it to serialize as well.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 页面要求的查看权限, 提示页标题与地址
	 */
	private String viewPower;
	private String title;
	private String url;

	public String getViewPower() {
		return viewPower;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}

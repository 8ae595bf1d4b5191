package cn.cyrenia.mcd.vo.base;

import java.io.Serializable;

/**
 * 页面(assets/page_<id>.json)
 */
public class FreePageVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sys_pageID;
	private String sys_title;
	private String sys_bgColor;

	public String getSys_pageID() {
		return sys_pageID;
	}

	public String getSys_title() {
		return sys_title;
	}

	public String getSys_bgColor() {
		return sys_bgColor;
	}
}

/*
 * Serializable id and content pair; instances fill the linkageItemOptions list of ItemOptions, one
 * level under an option.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;

/**
 * 联动选项的第二级
 */
public class InfoLinkItemOptionVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

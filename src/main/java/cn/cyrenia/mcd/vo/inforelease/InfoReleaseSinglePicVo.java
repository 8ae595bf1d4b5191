/*
 * Serializable id and picture URL pair for the image picked on a single-picture item; both fields
 * have getters and setters with no checks.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;

/**
 * 单图项选的图片
 */
public class InfoReleaseSinglePicVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String picUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}

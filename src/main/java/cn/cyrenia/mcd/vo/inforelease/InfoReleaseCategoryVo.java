/*
 * Serializable source category made of a source id and name, a category id and a picture. Only
 * sourceId and picUrl can be changed through setters; sourceName and categoryId are getter-only.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;

/**
 * 信息来源(大类)
 */
public class InfoReleaseCategoryVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sourceId;
	private String sourceName;
	private String categoryId;
	private String picUrl;

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}

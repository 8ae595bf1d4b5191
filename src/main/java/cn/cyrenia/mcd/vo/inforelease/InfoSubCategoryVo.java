/*
 * Serializable category id and name pair with plain getters and setters; neither setter checks for
 * null or empty values.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;

/**
 * 发布分类
 */
public class InfoSubCategoryVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cateId;
	private String name;

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

/*
 * Serializable bean with getters and setters for one submitted filter choice: a template option
 * id, its template item id and a type string. No setter checks its input, so null or empty values
 * pass through unchanged.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;

/**
 * 提交的筛选条件
 */
public class FilterSumbitVo implements Serializable {

	/**
	 * Fixed at 1L; changing it stops data serialized before the change from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String infoReleaseTemplateOptionId;
	private String infoReleaseTemplateItemId;
	private String type;

	public String getInfoReleaseTemplateOptionId() {
		return infoReleaseTemplateOptionId;
	}

	public void setInfoReleaseTemplateOptionId(String infoReleaseTemplateOptionId) {
		this.infoReleaseTemplateOptionId = infoReleaseTemplateOptionId;
	}

	public String getInfoReleaseTemplateItemId() {
		return infoReleaseTemplateItemId;
	}

	public void setInfoReleaseTemplateItemId(String infoReleaseTemplateItemId) {
		this.infoReleaseTemplateItemId = infoReleaseTemplateItemId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

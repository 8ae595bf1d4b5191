/*
 * Serializable release form template: its id, the release price as text, and the ordered list of
 * InfoReleaseEditTemplateItemVo fields that make up the form.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发布模板
 */
public class InfoReleaseEditTemplateVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String releasePrice;
	private ArrayList<InfoReleaseEditTemplateItemVo> templateItem;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReleasePrice() {
		return releasePrice;
	}

	public ArrayList<InfoReleaseEditTemplateItemVo> getTemplateItem() {
		return templateItem;
	}
}

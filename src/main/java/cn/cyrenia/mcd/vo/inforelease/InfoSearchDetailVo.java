/*
 * Serializable filter settings for a sub-category: the filter items with their options, plus
 * string flags for sub-categories, filtering, distance and price display. It has getters only, and
 * an absent flag reads as null, not false.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 子分类的筛选设置
 */
public class InfoSearchDetailVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<InfoReleaseTemplateItemVo> infoReleaseTemplateItemList;
	private String isCategoryAppSubCates;
	private String isFilter;
	private String showDistance;
	private String showPrice;

	public ArrayList<InfoReleaseTemplateItemVo> getInfoReleaseTemplateItemList() {
		return infoReleaseTemplateItemList;
	}

	public String getIsCategoryAppSubCates() {
		return isCategoryAppSubCates;
	}

	public String getIsFilter() {
		return isFilter;
	}

	public String getShowDistance() {
		return showDistance;
	}

	public String getShowPrice() {
		return showPrice;
	}
}

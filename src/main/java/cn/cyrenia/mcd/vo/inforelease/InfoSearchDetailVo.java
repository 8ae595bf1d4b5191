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

	public void setInfoReleaseTemplateItemList(ArrayList<InfoReleaseTemplateItemVo> infoReleaseTemplateItemList) {
		this.infoReleaseTemplateItemList = infoReleaseTemplateItemList;
	}

	public String getIsCategoryAppSubCates() {
		return isCategoryAppSubCates;
	}

	public void setIsCategoryAppSubCates(String isCategoryAppSubCates) {
		this.isCategoryAppSubCates = isCategoryAppSubCates;
	}

	public String getIsFilter() {
		return isFilter;
	}

	public void setIsFilter(String isFilter) {
		this.isFilter = isFilter;
	}

	public String getShowDistance() {
		return showDistance;
	}

	public void setShowDistance(String showDistance) {
		this.showDistance = showDistance;
	}

	public String getShowPrice() {
		return showPrice;
	}

	public void setShowPrice(String showPrice) {
		this.showPrice = showPrice;
	}
}

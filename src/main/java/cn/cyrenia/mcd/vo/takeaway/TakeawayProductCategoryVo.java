/*
 * Describes a top-level product label with its id, its name and its list of sub-labels, and all
 * three are read-only through this class.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

public class TakeawayProductCategoryVo {

	private String labelName;
	private ArrayList<TakeawayProductSubCategoryVo> takeawayLabelSubList;
	private String labelId;

	public String getLabelName() {
		return labelName;
	}

	public ArrayList<TakeawayProductSubCategoryVo> getTakeawayLabelSubList() {
		return takeawayLabelSubList;
	}

	public String getLabelId() {
		return labelId;
	}
}

package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

public class TakeawayProductCategoryVo {

	private String labelName;
	private ArrayList<TakeawayProductSubCategoryVo> takeawayLabelSubList;
	private String labelId;

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public ArrayList<TakeawayProductSubCategoryVo> getTakeawayLabelSubList() {
		return takeawayLabelSubList;
	}

	public void setTakeawayLabelSubList(ArrayList<TakeawayProductSubCategoryVo> takeawayLabelSubList) {
		this.takeawayLabelSubList = takeawayLabelSubList;
	}

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}
}

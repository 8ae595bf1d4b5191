/*
 * Serializable group of chosen options under one category id. setItemOptionsList stores the given
 * list itself, so later changes the caller makes to that list show up here too.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 多选项选中的选项
 */
public class InfoSelectTagVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cateId;
	private ArrayList<ItemOptions> itemOptionsList;

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public ArrayList<ItemOptions> getItemOptionsList() {
		return itemOptionsList;
	}

	public void setItemOptionsList(ArrayList<ItemOptions> itemOptionsList) {
		this.itemOptionsList = itemOptionsList;
	}
}

/*
 * Groups PersoncenterItemListVo entries under a module type and name; getItemList returns the
 * stored list itself, which is null when never filled.
 */
package cn.cyrenia.mcd.vo.free;

import java.util.ArrayList;

public class PersoncenterMouduleListVo {
	private String mouduleType;
	private String mouduleName;
	private ArrayList<PersoncenterItemListVo> itemList;

	public String getMouduleType() {
		return mouduleType;
	}

	public String getMouduleName() {
		return mouduleName;
	}

	public ArrayList<PersoncenterItemListVo> getItemList() {
		return itemList;
	}
}

package cn.cyrenia.mcd.vo.free;

public class PersoncenterMouduleListVo {
	private String mouduleType;
	private String mouduleName;
	private java.util.ArrayList<PersoncenterItemListVo> itemList;

	public String getMouduleType() {
		return mouduleType;
	}

	public String getMouduleName() {
		return mouduleName;
	}

	public java.util.ArrayList<PersoncenterItemListVo> getItemList() {
		return itemList;
	}
}

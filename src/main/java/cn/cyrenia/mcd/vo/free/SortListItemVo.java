package cn.cyrenia.mcd.vo.free;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

public class SortListItemVo extends BaseReturnVo {
	private String isPay;
	private String picUrl;
	private String name;
	private String updateTips;
	private String subtitle;
	private String label;
	private String sortId;

	public String getIsPay() {
		return isPay;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getName() {
		return name;
	}

	public String getUpdateTips() {
		return updateTips;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getLabel() {
		return label;
	}

	public String getSortId() {
		return sortId;
	}
}

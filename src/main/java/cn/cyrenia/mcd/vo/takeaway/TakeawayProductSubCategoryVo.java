package cn.cyrenia.mcd.vo.takeaway;

public class TakeawayProductSubCategoryVo {

	private String subLabelId;
	private boolean click;
	private String subLabelName;
	private String subLabelProductCount;
	private String subLabelPicurl;

	public String getSubLabelId() {
		return subLabelId;
	}

	public void setSubLabelId(String subLabelId) {
		this.subLabelId = subLabelId;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}

	public String getSubLabelName() {
		return subLabelName;
	}

	public void setSubLabelName(String subLabelName) {
		this.subLabelName = subLabelName;
	}

	public String getSubLabelProductCount() {
		return subLabelProductCount;
	}

	public void setSubLabelProductCount(String subLabelProductCount) {
		this.subLabelProductCount = subLabelProductCount;
	}

	public String getSubLabelPicurl() {
		return subLabelPicurl;
	}

	public void setSubLabelPicurl(String subLabelPicurl) {
		this.subLabelPicurl = subLabelPicurl;
	}
}

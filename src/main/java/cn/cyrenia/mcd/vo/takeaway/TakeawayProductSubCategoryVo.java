/*
 * Describes one sub-label under a product category, with id, name, product count text and picture
 * URL, plus a mutable click flag.
 */
package cn.cyrenia.mcd.vo.takeaway;

public class TakeawayProductSubCategoryVo {

	private String subLabelId;
	/**
	 * The only settable field here, and it is false until setClick is called.
	 */
	private boolean click;
	private String subLabelName;
	private String subLabelProductCount;
	private String subLabelPicurl;

	public String getSubLabelId() {
		return subLabelId;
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

	public String getSubLabelProductCount() {
		return subLabelProductCount;
	}

	public String getSubLabelPicurl() {
		return subLabelPicurl;
	}
}

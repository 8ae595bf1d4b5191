/*
 * Read-only item held in SelfViewBannerVo's gallery list: a name, label and picture plus a type
 * and two ids.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 轮播图、头条滚动的一项
 */
public class selfViewBannerItemVo {

	private String name;
	private String label;
	private String picUrl;
	/**
	 * A primitive int, so an unset type reads as 0, unlike the String ids beside it.
	 */
	private int dynamicType;
	private String dynamincId;
	private String sourceId;

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public int getDynamicType() {
		return dynamicType;
	}

	public String getDynamincId() {
		return dynamincId;
	}

	public String getSourceId() {
		return sourceId;
	}
}

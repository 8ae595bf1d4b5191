/*
 * Read-only software list entry whose fields are only ever read through getters.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 软件列表的一项: 图标、名称、简介、评分、标记(1 推荐 2 热门 3 新品)、下载地址
 */
public class SoftReturnVo {
	private String iconUrl;
	private String name;
	private String summary;
	/**
	 * Score is a primitive float, so an unset score reads as 0.0 rather than null.
	 */
	private float score;
	private String feature;
	private String downUrl;

	public String getIconUrl() {
		return iconUrl;
	}

	public String getName() {
		return name;
	}

	public String getSummary() {
		return summary;
	}

	public float getScore() {
		return score;
	}

	public String getFeature() {
		return feature;
	}

	public String getDownUrl() {
		return downUrl;
	}
}

/*
 * Read-only holder for a banner or headline-scroll block, made of display settings kept as strings
 * plus the list of gallery items. The class declares getters only, so its own code never assigns
 * any field and each one stays null until set from outside these methods.
 */
package cn.cyrenia.mcd.vo.free;

import java.util.ArrayList;

/**
 * 轮播图、头条滚动信息
 */
public class SelfViewBannerVo {

	private String backgroundType;
	private String rgb;
	private String backgroundpicUrl;
	private String style;
	private String isShowTitle;
	private String playSpeed;
	private String headLineIcon;
	/**
	 * The getter returns this list itself rather than a copy, so edits by a caller change this
	 * object.
	 */
	private ArrayList<selfViewBannerItemVo> galleryList;

	public String getBackgroundType() {
		return backgroundType;
	}

	public String getRgb() {
		return rgb;
	}

	public String getBackgroundpicUrl() {
		return backgroundpicUrl;
	}

	public String getStyle() {
		return style;
	}

	public String getIsShowTitle() {
		return isShowTitle;
	}

	public String getPlaySpeed() {
		return playSpeed;
	}

	public String getHeadLineIcon() {
		return headLineIcon;
	}

	public ArrayList<selfViewBannerItemVo> getGalleryList() {
		return galleryList;
	}
}

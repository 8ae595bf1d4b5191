/*
 * Serializable home-page payload for the classified-info section: a top background, two show
 * flags, a headline picture and three lists of InfoListBaseVo. One entry type serves banners,
 * headlines and sub-categories alike, and the getters return the lists themselves, which are null
 * when absent.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类信息首页
 */
public class InfoReleaseBaseVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String topBgUrl;
	/**
	 * The show flags are strings, so an absent flag is null rather than false.
	 */
	private String showGallery;
	private String showHeadLine;
	private String headLinePic;
	private ArrayList<InfoListBaseVo> headBannerList;
	private ArrayList<InfoListBaseVo> headLineList;
	private ArrayList<InfoListBaseVo> categoryAppSubList;

	public String getTopBgUrl() {
		return topBgUrl;
	}

	public String getShowGallery() {
		return showGallery;
	}

	public String getShowHeadLine() {
		return showHeadLine;
	}

	public String getHeadLinePic() {
		return headLinePic;
	}

	public ArrayList<InfoListBaseVo> getHeadBannerList() {
		return headBannerList;
	}

	public ArrayList<InfoListBaseVo> getHeadLineList() {
		return headLineList;
	}

	public ArrayList<InfoListBaseVo> getCategoryAppSubList() {
		return categoryAppSubList;
	}
}

package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类信息首页
 */
public class InfoReleaseBaseVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String topBgUrl;
	private String showGallery;
	private String showHeadLine;
	private String headLinePic;
	private ArrayList<InfoListBaseVo> headBannerList;
	private ArrayList<InfoListBaseVo> headLineList;
	private ArrayList<InfoListBaseVo> categoryAppSubList;

	public String getTopBgUrl() {
		return topBgUrl;
	}

	public void setTopBgUrl(String topBgUrl) {
		this.topBgUrl = topBgUrl;
	}

	public String getShowGallery() {
		return showGallery;
	}

	public void setShowGallery(String showGallery) {
		this.showGallery = showGallery;
	}

	public String getShowHeadLine() {
		return showHeadLine;
	}

	public void setShowHeadLine(String showHeadLine) {
		this.showHeadLine = showHeadLine;
	}

	public String getHeadLinePic() {
		return headLinePic;
	}

	public void setHeadLinePic(String headLinePic) {
		this.headLinePic = headLinePic;
	}

	public ArrayList<InfoListBaseVo> getHeadBannerList() {
		return headBannerList;
	}

	public void setHeadBannerList(ArrayList<InfoListBaseVo> headBannerList) {
		this.headBannerList = headBannerList;
	}

	public ArrayList<InfoListBaseVo> getHeadLineList() {
		return headLineList;
	}

	public void setHeadLineList(ArrayList<InfoListBaseVo> headLineList) {
		this.headLineList = headLineList;
	}

	public ArrayList<InfoListBaseVo> getCategoryAppSubList() {
		return categoryAppSubList;
	}

	public void setCategoryAppSubList(ArrayList<InfoListBaseVo> categoryAppSubList) {
		this.categoryAppSubList = categoryAppSubList;
	}
}

/*
 * Holds a shop's home data: name, icon and picture links, notice, type, collect and comment flags,
 * comment count and score, and its list of service types. It is Serializable, and so is each
 * LiveServiceTypeList in its ArrayList, so a whole instance can be written out and read back.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveServiceDetailHomeVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String iconUrl;
	private String picUrl;
	private String notice;
	private String shopType;
	private String isCollect;
	private String isShowComment;
	private int commCount;
	private double commScore;
	private ArrayList<LiveServiceTypeList> liveServiceTypeList;

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getNotice() {
		return notice;
	}

	public String getShopType() {
		return shopType;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public String getIsShowComment() {
		return isShowComment;
	}

	public int getCommCount() {
		return commCount;
	}

	public double getCommScore() {
		return commScore;
	}

	public ArrayList<LiveServiceTypeList> getLiveServiceTypeList() {
		return liveServiceTypeList;
	}
}

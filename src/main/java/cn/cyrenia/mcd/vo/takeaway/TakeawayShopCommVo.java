/*
 * Holds a read-only summary of shop comments: a comment list that reuses CommListInfoVo from the
 * reserve live-service package, several score strings and counts per comment category.
 */
package cn.cyrenia.mcd.vo.takeaway;

import cn.cyrenia.mcd.vo.reserve.liveService.CommListInfoVo;
import java.util.ArrayList;

public class TakeawayShopCommVo {

	/**
	 * No setters exist in this class, so every field stays null unless it is filled by means other
	 * than these methods.
	 */
	private ArrayList<CommListInfoVo> commList;
	private String commScore;
	private String qualityScore;
	private String performanceScore;
	private String satisfyRage;
	private String allCount;
	private String goodCount;
	private String commonlyCount;
	private String picCount;
	private String badCount;

	public ArrayList<CommListInfoVo> getCommList() {
		return commList;
	}

	public String getCommScore() {
		return commScore;
	}

	public String getQualityScore() {
		return qualityScore;
	}

	public String getPerformanceScore() {
		return performanceScore;
	}

	public String getSatisfyRage() {
		return satisfyRage;
	}

	public String getAllCount() {
		return allCount;
	}

	public String getGoodCount() {
		return goodCount;
	}

	public String getCommonlyCount() {
		return commonlyCount;
	}

	public String getPicCount() {
		return picCount;
	}

	public String getBadCount() {
		return badCount;
	}
}

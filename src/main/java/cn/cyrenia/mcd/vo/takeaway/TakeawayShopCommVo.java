package cn.cyrenia.mcd.vo.takeaway;

import cn.cyrenia.mcd.vo.reserve.liveService.CommListInfoVo;
import java.util.ArrayList;

public class TakeawayShopCommVo {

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

	public void setCommList(ArrayList<CommListInfoVo> commList) {
		this.commList = commList;
	}

	public String getCommScore() {
		return commScore;
	}

	public void setCommScore(String commScore) {
		this.commScore = commScore;
	}

	public String getQualityScore() {
		return qualityScore;
	}

	public void setQualityScore(String qualityScore) {
		this.qualityScore = qualityScore;
	}

	public String getPerformanceScore() {
		return performanceScore;
	}

	public void setPerformanceScore(String performanceScore) {
		this.performanceScore = performanceScore;
	}

	public String getSatisfyRage() {
		return satisfyRage;
	}

	public void setSatisfyRage(String satisfyRage) {
		this.satisfyRage = satisfyRage;
	}

	public String getAllCount() {
		return allCount;
	}

	public void setAllCount(String allCount) {
		this.allCount = allCount;
	}

	public String getGoodCount() {
		return goodCount;
	}

	public void setGoodCount(String goodCount) {
		this.goodCount = goodCount;
	}

	public String getCommonlyCount() {
		return commonlyCount;
	}

	public void setCommonlyCount(String commonlyCount) {
		this.commonlyCount = commonlyCount;
	}

	public String getPicCount() {
		return picCount;
	}

	public void setPicCount(String picCount) {
		this.picCount = picCount;
	}

	public String getBadCount() {
		return badCount;
	}

	public void setBadCount(String badCount) {
		this.badCount = badCount;
	}
}

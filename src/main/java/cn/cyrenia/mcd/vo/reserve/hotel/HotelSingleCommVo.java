/*
 * Holds one hotel review as received: author, time, text, the reply, the room type name, five
 * numeric scores and the attached pictures. The fields have getters only, so they are filled by
 * reflection and are read-only to callers.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

import java.util.ArrayList;

/**
 * 我的一条酒店评论
 */
public class HotelSingleCommVo {

	private String memberName;
	private String memberHeadUrl;
	private String commTime;
	private String commContent;
	private String replyContent;
	private String roomTypeName;
	/**
	 * Scores are primitive floats, so a score missing from the source reads as 0.0 rather than
	 * null.
	 */
	private float totalScore;
	private float healthScore;
	private float serviceScore;
	private float locationScore;
	private float performanceScore;
	private ArrayList<PicListVo> picList;

	public String getMemberName() {
		return memberName;
	}

	public String getMemberHeadUrl() {
		return memberHeadUrl;
	}

	public String getCommTime() {
		return commTime;
	}

	public String getCommContent() {
		return commContent;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public String getRoomTypeName() {
		return roomTypeName;
	}

	public float getTotalScore() {
		return totalScore;
	}

	public float getHealthScore() {
		return healthScore;
	}

	public float getServiceScore() {
		return serviceScore;
	}

	public float getLocationScore() {
		return locationScore;
	}

	public float getPerformanceScore() {
		return performanceScore;
	}

	public ArrayList<PicListVo> getPicList() {
		return picList;
	}
}

/*
 * Read-only single hotel review (reviewer, time, text, hotel reply, room type, score and
 * pictures), held in HotelCommVo's commonList.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

import java.util.ArrayList;

/**
 * 一条酒店评论
 */
public class HotelCommDetailVo {

	private String memberName;
	private String memberHeadUrl;
	private String commTime;
	private String content;
	private String replyContent;
	private String roomTypeName;
	/**
	 * totalScore is text here, while HotelCommVo and HotelInfoVo keep totalScore as a float, so
	 * moving a score between them needs parsing.
	 */
	private String totalScore;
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

	public String getContent() {
		return content;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public String getRoomTypeName() {
		return roomTypeName;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public ArrayList<PicListVo> getPicList() {
		return picList;
	}
}

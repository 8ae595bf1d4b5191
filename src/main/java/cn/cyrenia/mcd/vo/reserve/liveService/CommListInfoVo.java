/*
 * Holds one review of a service shop as received: pictures, score, text, reply, reviewer, the
 * lists of dishes liked and disliked, and a like flag. Only totalScore and regular have setters,
 * so callers can rewrite just those two after loading.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import cn.cyrenia.mcd.vo.takeaway.TakeawayDishnameVo;
import java.util.ArrayList;

public class CommListInfoVo {

	/**
	 * PicVo here resolves to the nested class below, not to the hotel package's PicVo, because the
	 * member class shadows it.
	 */
	private ArrayList<PicVo> picList;
	private String commTime;
	private String totalScore;
	private String commContent;
	private String replyContent;
	private ArrayList<TakeawayDishnameVo> likeDish;
	private ArrayList<TakeawayDishnameVo> unLikeDish;
	private String memberName;
	private String memberHeadUrl;
	private String isLike;
	private String regular;

	public ArrayList<PicVo> getPicList() {
		return picList;
	}

	public String getCommTime() {
		return commTime;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getCommContent() {
		return commContent;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public ArrayList<TakeawayDishnameVo> getLikeDish() {
		return likeDish;
	}

	public ArrayList<TakeawayDishnameVo> getUnLikeDish() {
		return unLikeDish;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getMemberHeadUrl() {
		return memberHeadUrl;
	}

	public String getIsLike() {
		return isLike;
	}

	public String getRegular() {
		return regular;
	}

	public void setRegular(String regular) {
		this.regular = regular;
	}

	/**
	 * Nested picture holder used by picList; code outside refers to it as CommListInfoVo.PicVo.
	 */
	public static class PicVo {

		private String picUrl;

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
	}
}

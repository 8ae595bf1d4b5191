package cn.cyrenia.mcd.vo.reserve.liveService;

import cn.cyrenia.mcd.vo.takeaway.TakeawayDishnameVo;
import java.util.ArrayList;

public class CommListInfoVo {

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

	public void setPicList(ArrayList<PicVo> picList) {
		this.picList = picList;
	}

	public String getCommTime() {
		return commTime;
	}

	public void setCommTime(String commTime) {
		this.commTime = commTime;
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

	public void setCommContent(String commContent) {
		this.commContent = commContent;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public ArrayList<TakeawayDishnameVo> getLikeDish() {
		return likeDish;
	}

	public void setLikeDish(ArrayList<TakeawayDishnameVo> likeDish) {
		this.likeDish = likeDish;
	}

	public ArrayList<TakeawayDishnameVo> getUnLikeDish() {
		return unLikeDish;
	}

	public void setUnLikeDish(ArrayList<TakeawayDishnameVo> unLikeDish) {
		this.unLikeDish = unLikeDish;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberHeadUrl() {
		return memberHeadUrl;
	}

	public void setMemberHeadUrl(String memberHeadUrl) {
		this.memberHeadUrl = memberHeadUrl;
	}

	public String getIsLike() {
		return isLike;
	}

	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}

	public String getRegular() {
		return regular;
	}

	public void setRegular(String regular) {
		this.regular = regular;
	}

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

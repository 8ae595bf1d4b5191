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

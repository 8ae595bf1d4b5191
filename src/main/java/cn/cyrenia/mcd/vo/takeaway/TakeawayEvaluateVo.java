/*
 * Carries a shop's name, logo URL, total score, score message and share picture URL, all as
 * strings.
 */
package cn.cyrenia.mcd.vo.takeaway;

public class TakeawayEvaluateVo {

	private String shopName;
	private String logoUrl;
	private String totalScore;
	private String scoreMsg;
	private String sharePicUrl;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	/**
	 * scoreMsg and sharePicUrl have getters only, so they stay null unless filled outside these
	 * methods.
	 */
	public String getScoreMsg() {
		return scoreMsg;
	}

	public String getSharePicUrl() {
		return sharePicUrl;
	}
}

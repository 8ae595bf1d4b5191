/*
 * Holds one paid video: pay, buy and collection flags, a pay tip, title, price, play count,
 * creation time, cover picture and video URL. Every field is a String with a getter and no setter,
 * so price and playNumber need parsing before use as numbers.
 */
package cn.cyrenia.mcd.vo.free;

public class PayReadVideoVo {
	private String isPay;
	private String isBuy;
	private String payTip;
	private String isCollection;
	private String title;
	private String price;
	private String playNumber;
	private String createTime;
	private String picUrl;
	private String videoUrl;

	public String getIsPay() {
		return isPay;
	}

	public String getIsBuy() {
		return isBuy;
	}

	public String getPayTip() {
		return payTip;
	}

	public String getIsCollection() {
		return isCollection;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getPlayNumber() {
		return playNumber;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
}

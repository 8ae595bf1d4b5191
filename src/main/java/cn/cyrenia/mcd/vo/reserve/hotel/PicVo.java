/*
 * Holds one picture link that, unlike PicListVo, can be set directly.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

/**
 * 图片
 */
public class PicVo {

	private String picUrl;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}

/*
 * Wraps a single picture link as one entry of a picture list.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

/**
 * 图片(列表项)
 */
public class PicListVo {

	private String picUrl;

	public String getPicUrl() {
		return picUrl;
	}
}

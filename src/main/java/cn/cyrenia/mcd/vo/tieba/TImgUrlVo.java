package cn.cyrenia.mcd.vo.tieba;

/**
 * 帖子图片(缩略图 miniImgUrl / 原图 imgUrlItem 的一项)
 */
public class TImgUrlVo {

	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}
}

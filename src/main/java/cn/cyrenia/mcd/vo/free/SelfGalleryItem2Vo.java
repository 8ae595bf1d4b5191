/*
 * Holds one gallery picture: the picture, caption text and the three nPage fields, all read-only
 * Strings with lower-case n getters such as getnPageId.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 图片切换模块的一张图片
 */
public class SelfGalleryItem2Vo {

	private String data_pic;
	private String data_text;
	private String nPageId;
	private String nPageType;
	private String nPageModuleType;

	public String getData_pic() {
		return data_pic;
	}

	public String getData_text() {
		return data_text;
	}

	public String getnPageId() {
		return nPageId;
	}

	public String getnPageType() {
		return nPageType;
	}

	public String getnPageModuleType() {
		return nPageModuleType;
	}
}

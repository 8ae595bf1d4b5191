/*
 * Holds one grid cell's picture, text and item background color, all read-only Strings.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 宫格模块的一格
 */
public class SelfGridItem2Vo {

	private String data_pic;
	private String data_text;
	private String stytle_itemBgColor;

	public String getData_pic() {
		return data_pic;
	}

	public String getData_text() {
		return data_text;
	}

	public String getStytle_itemBgColor() {
		return stytle_itemBgColor;
	}
}

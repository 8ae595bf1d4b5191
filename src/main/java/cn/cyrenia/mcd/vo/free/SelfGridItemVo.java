/*
 * Holds the style of a grid module: an int sys_w, margin, column count and spacing, item
 * background, and text1 style. Every field is read through a getter only.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 宫格模块的样式
 */
public class SelfGridItemVo {

	private int sys_w;
	private String style_margin;
	/**
	 * Column count and spacing are Strings, so a layout must parse them before using them as
	 * numbers.
	 */
	private String style_columnNum;
	private String style_columnSpace;
	/**
	 * Module-wide item background: type, picture, color and alpha. A cell's own stytle_itemBgColor
	 * in SelfGridItem2Vo sits beside it, and this class does not merge the two.
	 */
	private String style_itemBgType;
	private String style_itemBgPic;
	private String style_itemBgColor;
	private String style_itemBgAlpha;
	private String style_text1Size;
	private String style_text1Color;
	private String style_text1Bold;

	public int getSys_w() {
		return sys_w;
	}

	public String getStyle_margin() {
		return style_margin;
	}

	public String getStyle_columnNum() {
		return style_columnNum;
	}

	public String getStyle_columnSpace() {
		return style_columnSpace;
	}

	public String getStyle_itemBgType() {
		return style_itemBgType;
	}

	public String getStyle_itemBgPic() {
		return style_itemBgPic;
	}

	public String getStyle_itemBgColor() {
		return style_itemBgColor;
	}

	public String getStyle_itemBgAlpha() {
		return style_itemBgAlpha;
	}

	public String getStyle_text1Size() {
		return style_text1Size;
	}

	public String getStyle_text1Color() {
		return style_text1Color;
	}

	public String getStyle_text1Bold() {
		return style_text1Bold;
	}
}

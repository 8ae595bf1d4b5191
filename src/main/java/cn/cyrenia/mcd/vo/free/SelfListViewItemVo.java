/*
 * Holds the style of a list module: an int sys_w, module background, row height and background, a
 * row divider with its own alpha, left picture size, two text lines each with size, color, bold
 * and align, and a show-text2 flag. It does not extend DynListStyleVo, though several row fields
 * share names with it, so changes there never reach this class. Every field is read-only through a
 * getter.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 列表模块(4001/4002/4003)的样式
 */
public class SelfListViewItemVo {

	/**
	 * sys_w is an int and reads 0 when absent.
	 */
	private int sys_w;
	private String style_bgType;
	private String style_bgPic;
	private String style_bgColor;
	private String style_bgAlpha;
	/**
	 * style_rowHeight is a String, so a renderer must parse it before use.
	 */
	private String style_rowHeight;
	private String style_rowBgType;
	private String style_rowBgPic;
	private String style_rowBgColor;
	private String style_rowBgAlpha;
	/**
	 * Row divider: type, picture, color, alpha and height; DynListStyleVo has the same group but
	 * without the alpha.
	 */
	private String style_rowLineBgType;
	private String style_rowLineBgPic;
	private String style_rowLineColor;
	private String style_rowLineBgAlpha;
	private String style_rowLineHeight;
	/**
	 * Left picture width and height are Strings, and there is no matching size for the right
	 * picture, though rows carry data_rightPic.
	 */
	private String style_leftPicWidth;
	private String style_leftPicHeight;
	private String style_text1Size;
	private String style_text1Color;
	private String style_text1Bold;
	private String style_text1Align;
	private String style_text2Size;
	private String style_text2Color;
	private String style_text2Bold;
	private String style_text2Align;
	/**
	 * style_showText2 is a String flag rather than a boolean, so a reader compares text.
	 */
	private String style_showText2;

	public int getSys_w() {
		return sys_w;
	}

	public String getStyle_bgType() {
		return style_bgType;
	}

	public String getStyle_bgPic() {
		return style_bgPic;
	}

	public String getStyle_bgColor() {
		return style_bgColor;
	}

	public String getStyle_bgAlpha() {
		return style_bgAlpha;
	}

	public String getStyle_rowHeight() {
		return style_rowHeight;
	}

	public String getStyle_rowBgType() {
		return style_rowBgType;
	}

	public String getStyle_rowBgPic() {
		return style_rowBgPic;
	}

	public String getStyle_rowBgColor() {
		return style_rowBgColor;
	}

	public String getStyle_rowBgAlpha() {
		return style_rowBgAlpha;
	}

	public String getStyle_rowLineBgType() {
		return style_rowLineBgType;
	}

	public String getStyle_rowLineBgPic() {
		return style_rowLineBgPic;
	}

	public String getStyle_rowLineColor() {
		return style_rowLineColor;
	}

	public String getStyle_rowLineBgAlpha() {
		return style_rowLineBgAlpha;
	}

	public String getStyle_rowLineHeight() {
		return style_rowLineHeight;
	}

	public String getStyle_leftPicWidth() {
		return style_leftPicWidth;
	}

	public String getStyle_leftPicHeight() {
		return style_leftPicHeight;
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

	public String getStyle_text1Align() {
		return style_text1Align;
	}

	public String getStyle_text2Size() {
		return style_text2Size;
	}

	public String getStyle_text2Color() {
		return style_text2Color;
	}

	public String getStyle_text2Bold() {
		return style_text2Bold;
	}

	public String getStyle_text2Align() {
		return style_text2Align;
	}

	public String getStyle_showText2() {
		return style_showText2;
	}
}

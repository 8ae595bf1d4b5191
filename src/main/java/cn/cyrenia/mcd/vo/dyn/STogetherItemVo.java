/*
 * Adds title and introduce font colors, a row-line alpha and an int sys_w to the shared list
 * styles; all of them are read-only here.
 */
package cn.cyrenia.mcd.vo.dyn;

public class STogetherItemVo extends DynListStyleVo {
	private String titleFontStyleColor;
	private String introduceFontStyleColor;
	private String style_rowLineBgAlpha;
	private int sys_w;

	public String getTitleFontStyleColor() {
		return titleFontStyleColor;
	}

	public String getIntroduceFontStyleColor() {
		return introduceFontStyleColor;
	}

	public String getStyle_rowLineBgAlpha() {
		return style_rowLineBgAlpha;
	}

	public int getSys_w() {
		return sys_w;
	}

}

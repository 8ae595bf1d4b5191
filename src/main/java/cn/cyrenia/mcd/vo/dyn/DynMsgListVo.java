/*
 * Holds the style settings of an article or message list module. It adds two text lines, module
 * background, picture and tab position, a scroll setting, an interfaces string and an int sys_w to
 * the shared list style fields. All fields are read-only through getters.
 */
package cn.cyrenia.mcd.vo.dyn;

public class DynMsgListVo extends DynListStyleVo {
	private String style_text2Size;
	private String style_text2Color;
	private String style_text2Bold;
	/**
	 * style_picPosition is an int, unlike most style fields, so a missing value reads as 0 rather
	 * than null.
	 */
	private int style_picPosition;
	private String style_tabPosition;

	private String style_text1Size;
	private String style_text1Color;
	private String style_text1Bold;
	/**
	 * style_text1Alpha is an int, and the text2 group has no alpha field at all.
	 */
	private int style_text1Alpha;
	private String style_bgType;
	private String style_bgPic;
	private String style_bgColor;
	private String style_bgAlpha;
	private String style_enableScroll;
	private String interfaces;
	/**
	 * sys_w is an int and reads 0 when never set.
	 */
	private int sys_w;

	public String getStyle_text1Size() {
		return style_text1Size;
	}

	public String getStyle_text1Color() {
		return style_text1Color;
	}

	public String getStyle_text1Bold() {
		return style_text1Bold;
	}

	public int getStyle_text1Alpha() {
		return style_text1Alpha;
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

	public String getStyle_enableScroll() {
		return style_enableScroll;
	}

	public String getInterfaces() {
		return interfaces;
	}

	public int getSys_w() {
		return sys_w;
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

	public int getStyle_picPosition() {
		return style_picPosition;
	}

	public String getStyle_tabPosition() {
		return style_tabPosition;
	}
}

package cn.cyrenia.mcd.vo.dyn;

public class DynMsgListVo {
	private String style_text2Size;
	private String style_text2Color;
	private String style_text2Bold;
	private int style_picPosition;
	private String style_tabPosition;

	private String style_rowBgType;
	private String style_rowBgPic;
	private String style_rowBgColor;
	private String style_rowBgAlpha;
	private String style_text1Size;
	private String style_text1Color;
	private String style_text1Bold;
	private int style_text1Alpha;
	private String style_titlePosition;
	private String style_titleBgType;
	private String style_titleBgPic;
	private String style_titleBgColor;
	private String style_titleBgAlpha;
	private String style_picStyle;
	private String style_picHeight;
	private String style_bgType;
	private String style_bgPic;
	private String style_bgColor;
	private String style_bgAlpha;
	private String style_rowLineBgType;
	private String style_rowLineBgPic;
	private String style_rowLineColor;
	private String style_rowLineHeight;
	private String style_enableScroll;
	private String interfaces;
	private int sys_w;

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

	public String getStyle_titlePosition() {
		return style_titlePosition;
	}

	public String getStyle_titleBgType() {
		return style_titleBgType;
	}

	public String getStyle_titleBgPic() {
		return style_titleBgPic;
	}

	public String getStyle_titleBgColor() {
		return style_titleBgColor;
	}

	public String getStyle_titleBgAlpha() {
		return style_titleBgAlpha;
	}

	public String getStyle_picStyle() {
		return style_picStyle;
	}

	public String getStyle_picHeight() {
		return style_picHeight;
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

	public String getStyle_rowLineBgType() {
		return style_rowLineBgType;
	}

	public String getStyle_rowLineBgPic() {
		return style_rowLineBgPic;
	}

	public String getStyle_rowLineColor() {
		return style_rowLineColor;
	}

	public String getStyle_rowLineHeight() {
		return style_rowLineHeight;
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

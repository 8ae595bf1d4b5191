package cn.cyrenia.mcd.vo.dyn;

public class STogetherItemVo {
	private String style_rowBgType;
	private String style_rowBgPic;
	private String style_rowBgColor;
	private String style_rowBgAlpha;
	private String titleFontStyleColor;
	private String introduceFontStyleColor;
	private String style_rowLineBgType;
	private String style_rowLineBgPic;
	private String style_rowLineColor;
	private String style_rowLineBgAlpha;
	private String style_rowLineHeight;
	private int sys_w;
	private String style_titlePosition;
	private String style_titleBgType;
	private String style_titleBgPic;
	private String style_titleBgColor;
	private String style_titleBgAlpha;
	private String style_picStyle;
	private String style_picHeight;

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

	public String getTitleFontStyleColor() {
		return titleFontStyleColor;
	}

	public String getIntroduceFontStyleColor() {
		return introduceFontStyleColor;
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

	public int getSys_w() {
		return sys_w;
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
}

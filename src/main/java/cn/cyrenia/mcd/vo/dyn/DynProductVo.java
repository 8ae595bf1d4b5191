package cn.cyrenia.mcd.vo.dyn;

public class DynProductVo {
	private String style_tabPosition;


	private String isMultiSource;
	private java.util.ArrayList<cn.cyrenia.mcd.vo.base.SourceVo> multiSource;
	private String style_bgType;
	private String style_bgPic;
	private String style_bgColor;
	private String style_bgAlpha;
	private String style_showSearchBar;
	private String style_rowLineBgType;
	private String style_rowLineBgPic;
	private String style_rowLineColor;
	private String style_rowLineHeight;
	private String style_enableScroll;
	private String interfaces;
	private String style_rowBgType;
	private String style_rowBgPic;
	private String style_rowBgColor;
	private String style_rowBgAlpha;
	private String style_text1Size;
	private String style_text1Color;
	private String style_text1Bold;
	private String style_titlePosition;
	private String style_titleBgType;
	private String style_titleBgPic;
	private String style_titleBgColor;
	private String style_titleBgAlpha;
	private String style_picStyle;
	private String style_picHeight;
	private String style_galleryTextSize;
	private String style_galleryTextColor;
	private String style_galleryTextBold;
	private String style_galleryTextAlpha;

	public String getIsMultiSource() {
		return isMultiSource;
	}

	public java.util.ArrayList<cn.cyrenia.mcd.vo.base.SourceVo> getMultiSource() {
		return multiSource;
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

	public String getStyle_showSearchBar() {
		return style_showSearchBar;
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

	public String getStyle_galleryTextSize() {
		return style_galleryTextSize;
	}

	public String getStyle_galleryTextColor() {
		return style_galleryTextColor;
	}

	public String getStyle_galleryTextBold() {
		return style_galleryTextBold;
	}

	public String getStyle_galleryTextAlpha() {
		return style_galleryTextAlpha;
	}

	public void setInterfaces(String interfaces) {
		this.interfaces = interfaces;
	}

	public String getStyle_tabPosition() {
		return style_tabPosition;
	}
}

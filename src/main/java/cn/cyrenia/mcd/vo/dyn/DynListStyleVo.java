/*
 * Holds the row, row-divider, title and picture style values shared by list modules, each kept as
 * a String behind a getter with no setter. Subclasses add their own style fields next to these.
 * Because the fields are private, a subclass reads them only through these getters.
 */
package cn.cyrenia.mcd.vo.dyn;

/**
 * 列表模块共有的样式字段(页面 JSON 中的 style_*、sys_w): 文章、商品、商家列表的值对象由它扩展
 */
public class DynListStyleVo {
	/**
	 * Row background group: type, picture, color and alpha. This class does not decide whether the
	 * picture or the color applies.
	 */
	private String style_rowBgType;
	private String style_rowBgPic;
	private String style_rowBgColor;
	private String style_rowBgAlpha;
	private String style_rowLineBgType;
	private String style_rowLineBgPic;
	private String style_rowLineColor;
	private String style_rowLineHeight;
	/**
	 * Title bar group: a position plus its own background type, picture, color and alpha.
	 */
	private String style_titlePosition;
	private String style_titleBgType;
	private String style_titleBgPic;
	private String style_titleBgColor;
	private String style_titleBgAlpha;
	/**
	 * Picture style and height are Strings too, so any numeric use of the height needs parsing by
	 * the reader.
	 */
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

/*
 * Holds one self-defined page module: an int typeId and sys_w, dynamic and source ids, left and
 * right padding, a service user name, an nPage id, type and module type, background and text
 * styles, and text and video data. All fields are read-only through getters.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 页面自定义模块(文字、视频、城市切换、容器、头条、轮播、客服)
 */
public class SelfDefineItemVo {

	private int sys_w;
	/**
	 * typeId is an int and reads 0 when absent, so this class alone cannot tell a 0 type from a
	 * missing one.
	 */
	private int typeId;
	private String dynamicId;
	private String sourceId;
	/**
	 * Paddings are Strings; anything using them as numbers must parse them first.
	 */
	private String paddingLeft;
	private String paddingRight;
	private String serviceJIDUserName;
	/**
	 * The three nPage getters keep a lower-case n, as in getnPageId, so callers must use those
	 * exact names.
	 */
	private String nPageId;
	private String nPageType;
	private String nPageModuleType;
	private String style_bgType;
	private String style_bgPic;
	private String style_bgColor;
	private String style_bgAlpha;
	private String style_textSize;
	private String style_textColor;
	private String style_textBold;
	private String style_textAlign;
	/**
	 * data_text and data_videoFile hold the module content; this class does not choose between
	 * them by typeId.
	 */
	private String data_text;
	private String data_videoFile;

	public int getSys_w() {
		return sys_w;
	}

	public int getTypeId() {
		return typeId;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getPaddingLeft() {
		return paddingLeft;
	}

	public String getPaddingRight() {
		return paddingRight;
	}

	public String getServiceJIDUserName() {
		return serviceJIDUserName;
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

	public String getStyle_textSize() {
		return style_textSize;
	}

	public String getStyle_textColor() {
		return style_textColor;
	}

	public String getStyle_textBold() {
		return style_textBold;
	}

	public String getStyle_textAlign() {
		return style_textAlign;
	}

	public String getData_text() {
		return data_text;
	}

	public String getData_videoFile() {
		return data_videoFile;
	}
}

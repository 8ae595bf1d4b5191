/*
 * Holds the style of a product list module on top of the shared list styles: background, search
 * bar, scroll, text and gallery-text settings, plus a multi-source option. Only interfaces has a
 * setter, so it is the one field a caller can change after the object exists.
 */
package cn.cyrenia.mcd.vo.dyn;

import cn.cyrenia.mcd.vo.base.SourceVo;
import java.util.ArrayList;

public class DynProductVo extends DynListStyleVo {
	private String style_tabPosition;

	/**
	 * isMultiSource is a String flag paired with multiSource; nothing here checks that the list is
	 * present when the flag is set.
	 */
	private String isMultiSource;
	/**
	 * getMultiSource returns the stored ArrayList itself, so a caller that adds or removes entries
	 * changes this object's list; it is null unless something fills it.
	 */
	private ArrayList<SourceVo> multiSource;
	private String style_bgType;
	private String style_bgPic;
	private String style_bgColor;
	private String style_bgAlpha;
	private String style_showSearchBar;
	private String style_enableScroll;
	private String interfaces;
	private String style_text1Size;
	private String style_text1Color;
	private String style_text1Bold;
	/**
	 * Gallery text has its own size, color, bold and alpha, kept apart from the text1 group.
	 */
	private String style_galleryTextSize;
	private String style_galleryTextColor;
	private String style_galleryTextBold;
	private String style_galleryTextAlpha;

	public String getIsMultiSource() {
		return isMultiSource;
	}

	public ArrayList<SourceVo> getMultiSource() {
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

	public String getStyle_enableScroll() {
		return style_enableScroll;
	}

	public String getInterfaces() {
		return interfaces;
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

	/**
	 * Replaces the interfaces string; getInterfaces returns the new value from then on.
	 */
	public void setInterfaces(String interfaces) {
		this.interfaces = interfaces;
	}

	public String getStyle_tabPosition() {
		return style_tabPosition;
	}
}

/*
 * Holds the style of a gallery module: background type, picture, color and alpha, a show-text
 * setting, an auto-play flag and a play duration.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 图片切换模块(4012)的样式
 */
public class SelfGalleryItemVo {

	private String style_bgType;
	private String style_bgPic;
	private String style_bgColor;
	private String style_bgAlpha;
	/**
	 * style_showText is an int, so it reads 0 when absent, while the other style fields read null.
	 */
	private int style_showText;
	private String style_autoPlayFlag;
	/**
	 * The play duration is a String; no unit or parsing is applied here.
	 */
	private String style_playDuration;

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

	public int getStyle_showText() {
		return style_showText;
	}

	public String getStyle_autoPlayFlag() {
		return style_autoPlayFlag;
	}

	public String getStyle_playDuration() {
		return style_playDuration;
	}
}

/*
 * Holds one list row: left and right pictures, two text lines and the three nPage fields, all
 * read-only Strings. The text1 and text2 lines match by name the text1 and text2 styles in
 * SelfListViewItemVo.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 列表模块的一行
 */
public class SelfListViewItem2Vo {

	private String data_leftPic;
	private String data_rightPic;
	private String data_text1;
	private String data_text2;
	private String nPageId;
	private String nPageType;
	private String nPageModuleType;

	public String getData_leftPic() {
		return data_leftPic;
	}

	public String getData_rightPic() {
		return data_rightPic;
	}

	public String getData_text1() {
		return data_text1;
	}

	public String getData_text2() {
		return data_text2;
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
}

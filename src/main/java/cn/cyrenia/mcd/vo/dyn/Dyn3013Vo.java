/*
 * Area entry with city, area and page ids and names, plus a letter flag and textContent, which are
 * the only settable fields.
 */
package cn.cyrenia.mcd.vo.dyn;

public class Dyn3013Vo {

	private String cityId;
	private String cityName;
	private String areaName;
	private String id;
	private String homePageId;
	private String nPageType;
	private String nPageModuleType;
	/**
	 * Defaults to false. setLetter and setTextContent let callers mark an entry and give it text
	 * after filling.
	 */
	private boolean letter;
	private String textContent;

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getId() {
		return id;
	}

	public String getHomePageId() {
		return homePageId;
	}

	/**
	 * The accessor names getnPageType and getnPageModuleType follow the field names exactly, so
	 * callers must use them as written.
	 */
	public String getnPageType() {
		return nPageType;
	}

	public String getnPageModuleType() {
		return nPageModuleType;
	}

	public boolean isLetter() {
		return letter;
	}

	public void setLetter(boolean letter) {
		this.letter = letter;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}
}

/*
 * Read-only city entry with an id, name, grouping letter and group-start flag; getters only, so
 * isLetter stays false unless set elsewhere.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

/**
 * 酒店城市; isLetter 为 true 的城市是其字母分组的第一个, 行上方显示分组字母 letter
 */
public class HotelCityVo {

	private String cityId;
	private String cityName;
	private String letter;
	private boolean isLetter;

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getLetter() {
		return letter;
	}

	public boolean isLetter() {
		return isLetter;
	}
}

/*
 * Wraps a single dish name that can be read but not set through this class.
 */
package cn.cyrenia.mcd.vo.takeaway;

public class TakeawayDishnameVo {

	private String dishName;

	public String getDishName() {
		return dishName;
	}
}

/*
 * Read-only pair of an area name and a next flag, with no setters.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 省市区
 */
public class BuyBaseAreaVo {

	private String name;
	private boolean next;

	public String getName() {
		return name;
	}

	public boolean isNext() {
		return next;
	}
}

/*
 * Read-only tab entry: a name string and an int tabType that defaults to 0.
 */
package cn.cyrenia.mcd.vo.dyn;

public class Dyn3012TabVo {
	private String tabName;
	private int tabType;

	public String getTabName() {
		return tabName;
	}

	public int getTabType() {
		return tabType;
	}
}

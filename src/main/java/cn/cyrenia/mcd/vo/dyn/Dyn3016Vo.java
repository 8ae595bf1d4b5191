/*
 * Read-only pair of readSourceId and showName strings.
 */
package cn.cyrenia.mcd.vo.dyn;

public class Dyn3016Vo {
	private String readSourceId;
	private String showName;

	public String getReadSourceId() {
		return readSourceId;
	}

	public String getShowName() {
		return showName;
	}
}

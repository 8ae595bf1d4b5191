/*
 * Holds one keyName with a setter, while Dyn3012HotKeyVo holds the same field read-only.
 */
package cn.cyrenia.mcd.vo.dyn;

public class Dyn3012SearchHistoryVo {
	private String keyName;

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
}

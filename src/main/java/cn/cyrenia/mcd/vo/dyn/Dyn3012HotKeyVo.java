/*
 * Read-only holder of a single keyName string.
 */
package cn.cyrenia.mcd.vo.dyn;

public class Dyn3012HotKeyVo {
	private String keyName;

	public String getKeyName() {
		return keyName;
	}
}

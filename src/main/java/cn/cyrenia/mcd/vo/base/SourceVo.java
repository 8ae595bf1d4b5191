/*
 * Holds two string ids, id and sourceId, with getters only and no setters.
 */
package cn.cyrenia.mcd.vo.base;

public class SourceVo {
	private String id;
	private String sourceId;

	public String getId() {
		return id;
	}

	public String getSourceId() {
		return sourceId;
	}
}

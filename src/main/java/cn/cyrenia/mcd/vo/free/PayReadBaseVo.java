/*
 * Holds a source name, layout type, source type and a sort count, all Strings, so the count must
 * be parsed before any arithmetic.
 */
package cn.cyrenia.mcd.vo.free;

public class PayReadBaseVo {
	private String sourceName;
	private String layoutType;
	private String sourceType;
	private String payReadSortCount;

	public String getSourceName() {
		return sourceName;
	}

	public String getLayoutType() {
		return layoutType;
	}

	public String getSourceType() {
		return sourceType;
	}

	public String getPayReadSortCount() {
		return payReadSortCount;
	}
}

/*
 * Holds one item of a paid-source order: name, price, subtitle, id and source type, all Strings
 * read through getters only.
 */
package cn.cyrenia.mcd.vo.free;

public class PaySourceOrderItemVo {
	private String name;
	private String price;
	private String subtitle;
	private String id;
	private String sourceType;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getId() {
		return id;
	}

	public String getSourceType() {
		return sourceType;
	}
}

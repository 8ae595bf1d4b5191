/*
 * Holds one paid-reading content entry: source type and id, picture, name, time, label, and isPay
 * and isBuy flags. All are Strings with getters only, so both flags are compared as text.
 */
package cn.cyrenia.mcd.vo.free;

public class PayReadContentVo {
	private String sourceType;
	private String id;

	private String picUrl;
	private String name;
	private String createTime;
	private String label;
	private String isPay;
	private String isBuy;

	public String getPicUrl() {
		return picUrl;
	}

	public String getName() {
		return name;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getLabel() {
		return label;
	}

	public String getIsPay() {
		return isPay;
	}

	public String getIsBuy() {
		return isBuy;
	}

	public String getSourceType() {
		return sourceType;
	}

	public String getId() {
		return id;
	}
}

/*
 * Holds one entry of a personal center module: text, icon, module type, function type and a
 * number. Text, icon and the two types have setters. number has only a getter, and no setter here
 * assigns it.
 */
package cn.cyrenia.mcd.vo.free;

public class PersoncenterItemListVo {
	private String number;



	private String text;
	private String icon;
	private String mouduleType;
	private String funType;

	public void setText(String text) {
		this.text = text;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMouduleType() {
		return mouduleType;
	}

	public String getFunType() {
		return funType;
	}

	public void setMouduleType(String mouduleType) {
		this.mouduleType = mouduleType;
	}

	public void setFunType(String funType) {
		this.funType = funType;
	}

	public String getIcon() {
		return icon;
	}

	public String getText() {
		return text;
	}

	public String getNumber() {
		return number;
	}
}

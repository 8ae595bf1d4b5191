/*
 * Holds one selectable tableware count: the number as text and whether that choice is selected.
 */
package cn.cyrenia.mcd.vo.takeaway;

public class TablewareVo {

	private String number;
	private boolean select;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}

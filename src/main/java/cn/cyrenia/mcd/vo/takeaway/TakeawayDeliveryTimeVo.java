/*
 * Groups the delivery slots of one day: a day label, a settable select flag and a list of
 * hour-level slots with their fees.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

public class TakeawayDeliveryTimeVo {

	private String dayTime;
	private boolean select;
	private ArrayList<TakeawayHourTimeVo> hourTime;

	public String getDayTime() {
		return dayTime;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public ArrayList<TakeawayHourTimeVo> getHourTime() {
		return hourTime;
	}
}

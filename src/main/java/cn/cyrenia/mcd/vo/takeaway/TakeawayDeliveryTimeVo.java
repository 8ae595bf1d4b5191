package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

public class TakeawayDeliveryTimeVo {

	private String dayTime;
	private boolean select;
	private ArrayList<TakeawayHourTimeVo> hourTime;

	public String getDayTime() {
		return dayTime;
	}

	public void setDayTime(String dayTime) {
		this.dayTime = dayTime;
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

	public void setHourTime(ArrayList<TakeawayHourTimeVo> hourTime) {
		this.hourTime = hourTime;
	}
}

/*
 * Holds one bookable day, its date and weekday strings, with the list of DetailTimesVo slots
 * inside it.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import java.util.ArrayList;

public class ServiceTimesVo {

	private String date;
	private String weekDay;
	private ArrayList<DetailTimesVo> detailTimes;

	public String getDate() {
		return date;
	}

	public String getWeekDay() {
		return weekDay;
	}

	public ArrayList<DetailTimesVo> getDetailTimes() {
		return detailTimes;
	}
}

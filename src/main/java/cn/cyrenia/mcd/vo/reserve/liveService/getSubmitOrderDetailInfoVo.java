/*
 * Holds what an order form needs: name, picture, notice, a limit count and a time interval as
 * strings, and the ServiceTimesVo days, each holding its DetailTimesVo slots.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import java.util.ArrayList;

public class getSubmitOrderDetailInfoVo {

	private String name;
	private String picUrl;
	private String notice;
	private String limitCount;
	private String timeInterval;
	private ArrayList<ServiceTimesVo> serviceTimes;

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getNotice() {
		return notice;
	}

	public String getLimitCount() {
		return limitCount;
	}

	public String getTimeInterval() {
		return timeInterval;
	}

	public ArrayList<ServiceTimesVo> getServiceTimes() {
		return serviceTimes;
	}
}

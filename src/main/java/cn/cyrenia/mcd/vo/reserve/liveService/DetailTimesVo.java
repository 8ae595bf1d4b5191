/*
 * Holds one time slot of a day: start and end times, a status and a service count, all strings
 * read through getters.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

public class DetailTimesVo {

	private String startTime;
	private String endTime;
	private String status;
	private String serviceSum;

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStatus() {
		return status;
	}

	public String getServiceSum() {
		return serviceSum;
	}
}

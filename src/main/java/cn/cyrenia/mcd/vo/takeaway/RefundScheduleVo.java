/*
 * Holds one step of a refund's progress: a status, its text and its time, all strings with setters
 * so code can build steps locally.
 */
package cn.cyrenia.mcd.vo.takeaway;

public class RefundScheduleVo {

	private String status;
	private String content;
	private String time;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

/*
 * One withdrawal record with its title, amount, time, status code and status display name.
 */
package cn.cyrenia.mcd.vo.appSpread;

/**
 * 提现记录（节点 withdrawRecordList）：status 4 被驳回，rejectReason 驳回原因
 */
public class SpreadWithdrawHistoryVo {

	private String title;
	private String withdrawPrice;
	private String createTime;
	/**
	 * status is a string, so a rejection is detected by comparing it with "4".
	 */
	private String status;
	private String statusName;
	private String rejectReason;

	public String getTitle() {
		return title;
	}

	public String getWithdrawPrice() {
		return withdrawPrice;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusName() {
		return statusName;
	}

	public String getRejectReason() {
		return rejectReason;
	}
}

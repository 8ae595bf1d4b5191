/*
 * One row of commission income and spending history. All four fields are strings, so the signed
 * amount and the date text stay exactly as the JSON sent them, with no parsing.
 */
package cn.cyrenia.mcd.vo.appSpread;

/**
 * 佣金收支记录一条：operaPoints 带 +/- 号，createTime 以 yyyy-MM 开头
 */
public class PointHistoryListVo {

	private String flowStatus;
	private String operaPoints;
	private String totalPoint;
	private String createTime;

	public String getFlowStatus() {
		return flowStatus;
	}

	public String getOperaPoints() {
		return operaPoints;
	}

	public String getTotalPoint() {
		return totalPoint;
	}

	public String getCreateTime() {
		return createTime;
	}
}

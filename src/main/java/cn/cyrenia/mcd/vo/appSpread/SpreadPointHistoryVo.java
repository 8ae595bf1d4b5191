package cn.cyrenia.mcd.vo.appSpread;

import java.util.ArrayList;

/**
 * 佣金收支记录：本月收入、使用、提现，及记录列表
 */
public class SpreadPointHistoryVo {

	private String monthGetPoint;
	private String monthUsePoint;
	private String monthWithdrawPoint;
	private ArrayList<PointHistoryListVo> pointHistoryList;

	public String getMonthGetPoint() {
		return monthGetPoint;
	}

	public String getMonthUsePoint() {
		return monthUsePoint;
	}

	public String getMonthWithdrawPoint() {
		return monthWithdrawPoint;
	}

	public ArrayList<PointHistoryListVo> getPointHistoryList() {
		return pointHistoryList;
	}
}

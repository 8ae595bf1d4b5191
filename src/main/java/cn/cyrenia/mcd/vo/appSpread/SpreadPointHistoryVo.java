/*
 * One page of commission history: the total count, this month's income, spending and withdrawals
 * as strings, and the PointHistoryListVo rows.
 */
package cn.cyrenia.mcd.vo.appSpread;

import java.util.ArrayList;

/**
 * 佣金收支记录：count 总条数，本月收入、使用、提现，及记录列表
 */
public class SpreadPointHistoryVo {

	private String count;
	private String monthGetPoint;
	private String monthUsePoint;
	private String monthWithdrawPoint;
	/**
	 * Null when the key is absent; an empty JSON array gives an empty list.
	 */
	private ArrayList<PointHistoryListVo> pointHistoryList;

	public String getCount() {
		return count;
	}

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

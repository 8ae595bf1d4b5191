/*
 * One page of the member list together with its totals.
 */
package cn.cyrenia.mcd.vo.appSpread;

import java.util.ArrayList;

/**
 * 我的会员：count 总数，unActiveMemberNum 非活跃一级会员数，activeRequestTime 判定非活跃的天数
 */
public class SpreadMemberDetailVo {

	/**
	 * Counts arrive as strings, so any numeric use needs parsing first; StringUtil.isNotZero, for
	 * example, handles the zero check.
	 */
	private String count;
	private String unActiveMemberNum;
	private String activeRequestTime;
	/**
	 * Null when the response has no memberList key.
	 */
	private ArrayList<SpreadMemberVo> memberList;

	public String getCount() {
		return count;
	}

	public String getUnActiveMemberNum() {
		return unActiveMemberNum;
	}

	public String getActiveRequestTime() {
		return activeRequestTime;
	}

	public ArrayList<SpreadMemberVo> getMemberList() {
		return memberList;
	}
}

/*
 * Read-only account summary: point, coins, an int signedStatus, vipLevel, couponNum, memberCard
 * and a list of PersoncenterItemListVo entries.
 */
package cn.cyrenia.mcd.vo.buy;

import cn.cyrenia.mcd.vo.free.PersoncenterItemListVo;
import java.util.ArrayList;

public class VipLevelVo {
	private String point;
	private String coins;
	/**
	 * An int that defaults to 0, while the other counts are strings, so compare each by its own
	 * type.
	 */
	private int signedStatus;
	private String vipLevel;
	private String couponNum;
	private String memberCard;
	private ArrayList<PersoncenterItemListVo> numberList;

	public String getPoint() {
		return point;
	}

	public String getCoins() {
		return coins;
	}

	public int getSignedStatus() {
		return signedStatus;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public String getCouponNum() {
		return couponNum;
	}

	public String getMemberCard() {
		return memberCard;
	}

	public ArrayList<PersoncenterItemListVo> getNumberList() {
		return numberList;
	}
}

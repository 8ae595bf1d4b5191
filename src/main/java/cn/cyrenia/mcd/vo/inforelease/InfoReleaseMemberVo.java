/*
 * Serializable publisher profile (name, head picture and signature) together with that member's
 * releases as InfoListBaseVo entries. It has getters only, and the list getter returns the stored
 * list, which is null when unset.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发布者及其发布
 */
public class InfoReleaseMemberVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String memberName;
	private String memberHeadUrl;
	private String memberSign;
	private ArrayList<InfoListBaseVo> infoReleaseItem;

	public String getMemberName() {
		return memberName;
	}

	public String getMemberHeadUrl() {
		return memberHeadUrl;
	}

	public String getMemberSign() {
		return memberSign;
	}

	public ArrayList<InfoListBaseVo> getInfoReleaseItem() {
		return infoReleaseItem;
	}
}

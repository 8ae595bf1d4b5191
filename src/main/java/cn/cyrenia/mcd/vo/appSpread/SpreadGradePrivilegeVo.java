/*
 * One grade privilege with its name, icon URL and description text, held in the lists of
 * SpreadGradeDetailVo.
 */
package cn.cyrenia.mcd.vo.appSpread;

/**
 * 等级特权
 */
public class SpreadGradePrivilegeVo {

	private String privilegeName;
	private String picUrl;
	private String privilegeContent;

	public String getPrivilegeName() {
		return privilegeName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getPrivilegeContent() {
		return privilegeContent;
	}
}

/*
 * One row of the contact list: JID, avatar URL, nickname, remark and firstLetter, all Strings.
 * firstLetter has only a getter and is not derived from the nickname here.
 */
package cn.cyrenia.mcd.vo.xmpp;

/**
 * 好友列表项(节点 rosterList)
 */
public class RosterListVo {

	private String jid;
	private String headUrl;
	private String nickName;
	private String remark;
	private String firstLetter;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFirstLetter() {
		return firstLetter;
	}
}

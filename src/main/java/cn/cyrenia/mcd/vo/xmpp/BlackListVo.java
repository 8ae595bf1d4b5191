/*
 * Holds one blacklist entry as a JID and a nickname, both plain Strings with getters and setters.
 */
package cn.cyrenia.mcd.vo.xmpp;

/**
 * 黑名单项(节点 blackList)
 */
public class BlackListVo {

	private String jid;
	private String nickName;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}

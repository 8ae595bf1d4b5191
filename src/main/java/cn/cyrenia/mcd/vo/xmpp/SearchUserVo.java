/*
 * Holds one user search hit as a JID, a nickname and an avatar URL. Each is a String with a getter
 * and a setter, and none is validated.
 */
package cn.cyrenia.mcd.vo.xmpp;

/**
 * 用户搜索结果(节点 searchList)
 */
public class SearchUserVo {

	private String jid;
	private String nickName;
	private String headUrl;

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

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
}

/*
 * Holds one message from the server's chat record: id, body, an int type, sender JID and time.
 * Only id has a setter; the other four are read-only through this class.
 */
package cn.cyrenia.mcd.vo.xmpp;

/**
 * 服务器端聊天记录(节点 msgArray)
 */
public class XChartHistoryMsgVo {

	private String id;
	private String msgBody;
	private int msgType;
	private String senderJID;
	private String msgTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getSenderJID() {
		return senderJID;
	}

	public String getMsgTime() {
		return msgTime;
	}
}

/*
 * Serializable chat message record that carries the local row plus conversation data: user and
 * peer JIDs, read, send-type and send-status flags, content type and text, two times, the peer's
 * name and avatar, a remark and an unread count. Being Serializable, a whole instance can be
 * placed in an Intent extra. Every field has a getter and a setter, and nothing here validates
 * them.
 */
package cn.cyrenia.mcd.vo.xmpp;

import java.io.Serializable;

/**
 * 聊天消息(本地库中的一行, 以 "msg" 附加在广播与 Intent 中)
 */
public class XChartMsgVo implements Serializable {

	/**
	 * Keep this fixed when adding fields so that older serialized messages still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String appId;
	private String userJid;
	private String serverJid;
	/**
	 * readStatus, sendType and sendStatus are primitive ints that default to 0; their codes are
	 * not interpreted here.
	 */
	private int readStatus;
	private int sendType;
	private int sendStatus;
	/**
	 * A boxed Integer, unlike the int flags above, so it can be null. Unboxing a null into an int
	 * throws NullPointerException.
	 */
	private Integer msgContentType;
	private String msgContent;
	private String createTime;
	private String serverName;
	private String serverHeadUrl;
	/**
	 * Like createTime, this is a raw string; no comparison or parsing happens in this class.
	 */
	private String lastMsgTime;
	private String remark;
	/**
	 * Also boxed, so null is distinct from a count of 0. Callers must check for null before
	 * unboxing.
	 */
	private Integer notReadMsgSum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUserJid() {
		return userJid;
	}

	public void setUserJid(String userJid) {
		this.userJid = userJid;
	}

	public String getServerJid() {
		return serverJid;
	}

	public void setServerJid(String serverJid) {
		this.serverJid = serverJid;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public Integer getMsgContentType() {
		return msgContentType;
	}

	public void setMsgContentType(Integer msgContentType) {
		this.msgContentType = msgContentType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerHeadUrl() {
		return serverHeadUrl;
	}

	public void setServerHeadUrl(String serverHeadUrl) {
		this.serverHeadUrl = serverHeadUrl;
	}

	public String getLastMsgTime() {
		return lastMsgTime;
	}

	public void setLastMsgTime(String lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getNotReadMsgSum() {
		return notReadMsgSum;
	}

	public void setNotReadMsgSum(Integer notReadMsgSum) {
		this.notReadMsgSum = notReadMsgSum;
	}
}

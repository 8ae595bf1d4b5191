/*
 * Serializable record linking a user JID to a contact JID, together with the contact's name,
 * avatar, remark, status and an add flag. Because it implements Serializable, a whole instance can
 * be put into an Intent extra or a Bundle. Every field is a String with a getter and a setter, and
 * nothing here validates them.
 */
package cn.cyrenia.mcd.vo.xmpp;

import java.io.Serializable;

/**
 * 好友(联系人)信息
 */
public class RoasterInfoVo implements Serializable {

	/**
	 * Keeping this fixed while fields are added lets Java deserialization accept older serialized
	 * forms, with the new fields left null.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String appId;
	private String userJid;
	/**
	 * The roaster prefix is spelled the same way in the getter and setter names, so any bean-style
	 * mapping has to use this spelling.
	 */
	private String roasterJid;
	private String roasterName;
	private String roasterHeadFace;
	private String roasterRemark;
	private String status;
	/**
	 * Snake_case field with matching getRoaster_isadd and setRoaster_isadd; its String values are
	 * not interpreted in this class.
	 */
	private String roaster_isadd;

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

	public String getRoasterJid() {
		return roasterJid;
	}

	public void setRoasterJid(String roasterJid) {
		this.roasterJid = roasterJid;
	}

	public String getRoasterName() {
		return roasterName;
	}

	public void setRoasterName(String roasterName) {
		this.roasterName = roasterName;
	}

	public String getRoasterHeadFace() {
		return roasterHeadFace;
	}

	public void setRoasterHeadFace(String roasterHeadFace) {
		this.roasterHeadFace = roasterHeadFace;
	}

	public String getRoasterRemark() {
		return roasterRemark;
	}

	public void setRoasterRemark(String roasterRemark) {
		this.roasterRemark = roasterRemark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRoaster_isadd() {
		return roaster_isadd;
	}

	public void setRoaster_isadd(String roaster_isadd) {
		this.roaster_isadd = roaster_isadd;
	}
}

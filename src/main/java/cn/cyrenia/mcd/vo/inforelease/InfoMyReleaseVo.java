/*
 * Serializable record of one of the member's releases: id, title, picture, publish time, audit
 * status with a reason, a delete flag and a release limit count. Title, picture and reason have
 * setters so they can be replaced for display, while the rest are getter-only.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;

/**
 * 我的发布
 */
public class InfoMyReleaseVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String infoReleaseId;
	private String title;
	private String picUrl;
	private String publishTime;
	private String auditStatus;
	private String reason;
	private String isDelete;
	/**
	 * The limit count is held as a String, so parse it before comparing counts.
	 */
	private String releaseLimitCount;

	public String getInfoReleaseId() {
		return infoReleaseId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getAuditStatus() {
		return auditStatus;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public String getReleaseLimitCount() {
		return releaseLimitCount;
	}
}

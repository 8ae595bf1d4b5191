/*
 * Holds a form id, share flag, app URL, page and main titles, icon URL and share URL. formId,
 * isShare and appUrl have setters, and the titles and URLs after them are read-only.
 */
package cn.cyrenia.mcd.vo.dyn;

public class Dyn3011Vo {
	private String formId;
	/**
	 * An int flag that reads 0 unless set or filled.
	 */
	private int isShare;
	private String appUrl;
	private String pageTitle;
	private String mainTitle;
	private String iconUrl;
	private String shareUrl;

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public int getIsShare() {
		return isShare;
	}

	public void setIsShare(int isShare) {
		this.isShare = isShare;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}
}

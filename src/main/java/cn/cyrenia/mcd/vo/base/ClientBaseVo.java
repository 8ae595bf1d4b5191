/*
 * Client settings mapped from a JSON config, with each key going to the field of the same name.
 */
package cn.cyrenia.mcd.vo.base;

/**
 * 客户端配置(assets/client.json)
 */
public class ClientBaseVo {

	/**
	 * Field names must match the JSON keys exactly, including the lowercase n in nPageId and the
	 * style_ prefix, because no naming annotations are used.
	 */
	private String nPageId;
	private String citySwitchPageId;
	/**
	 * An int, so an absent key reads as 0.
	 */
	private int onStartCitySwitch;
	private String weixinAppID;
	private String weixinAppSecret;
	private String sinaAppKey;
	private String qzoneAppID;
	private String style_userCenterNavBgColor;

	public String getnPageId() {
		return nPageId;
	}

	public String getCitySwitchPageId() {
		return citySwitchPageId;
	}

	public int getOnStartCitySwitch() {
		return onStartCitySwitch;
	}

	public String getWeixinAppID() {
		return weixinAppID;
	}

	public String getWeixinAppSecret() {
		return weixinAppSecret;
	}

	public String getSinaAppKey() {
		return sinaAppKey;
	}

	public String getQzoneAppID() {
		return qzoneAppID;
	}

	public String getStyle_userCenterNavBgColor() {
		return style_userCenterNavBgColor;
	}
}

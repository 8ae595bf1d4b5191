package cn.cyrenia.mcd.xmpptool;

/**
 * jid 字符串处理
 */
public class XmppStringUtil {

	/**
	 * 用户名加上服务器名成为 jid; 已是 jid 时原样返回
	 */
	public static String getJidByName(String userName, String serverName) {
		if (userName == null || userName.indexOf("@") >= 0) {
			return userName;
		}
		return userName + "@" + serverName;
	}

	/**
	 * 去掉 from 中的资源部分, 得到用户 jid
	 */
	public static String getUserJidByFrom(String from) {
		if (from == null) {
			return null;
		}
		int index = from.indexOf("/");
		return index >= 0 ? from.substring(0, index) : from;
	}

	/**
	 * jid 中 @ 之前的用户名
	 */
	public static String getUserNameByJid(String jid) {
		if (jid == null) {
			return null;
		}
		int index = jid.indexOf("@");
		return index >= 0 ? jid.substring(0, index) : jid;
	}
}

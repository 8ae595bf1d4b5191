/*
 * Converts between user names and XMPP jid strings. Each method returns null for null input.
 */
package cn.cyrenia.mcd.xmpptool;

/**
 * jid字符串处理
 */
public class XmppStringUtil {

	/**
	 * 用户名拼上服务器名得到jid（已带服务器名的原样返回）
	 */
	public static String getJidByName(String name, String serverName) {
		// A name that already has an @ is returned unchanged. Otherwise "user" with server "host"
		// gives "user@host".
		if (name == null || name.contains("@")) {
			return name;
		}
		return name + "@" + serverName;
	}

	/**
	 * 去掉资源部分: user@server/resource → user@server
	 */
	public static String getUserJidByFrom(String from) {
		if (from == null) {
			return null;
		}
		int index = from.indexOf("/");
		return index >= 0 ? from.substring(0, index) : from;
	}

	/**
	 * jid中的用户名（@之前的部分）
	 */
	public static String getUserNameByJid(String jid) {
		if (jid == null) {
			return null;
		}
		int index = jid.indexOf("@");
		// A jid without @ is returned whole, so "user@host" gives "user" and "user" stays "user".
		return index >= 0 ? jid.substring(0, index) : jid;
	}
}

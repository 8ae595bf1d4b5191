/*
 * Small string helpers: emptiness checks, a non-zero number check, taking the user part of an id
 * string, and hiding the middle of a phone number.
 */
package cn.cyrenia.mcd.util.more;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null或空字符串
	 */
	public static boolean isNull(String str) {
		// A string made only of spaces does not count as empty here.
		return str == null || str.length() == 0;
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	/**
	 * 不为空且数值不为0
	 */
	public static boolean isNotZero(String str) {
		if (isNull(str)) {
			return false;
		}
		try {
			// Surrounding spaces are trimmed before parsing: " 5 " gives true, while "0.00" and
			// "abc" give false.
			return Double.parseDouble(str.trim()) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 从jid中取用户名（@之前的部分）
	 */
	public static String getUserNameByJid(String jid) {
		if (jid == null) {
			return null;
		}
		// The @ is checked first, so "user@host/res" gives "user". With no @, the text before the
		// first / is taken, and with neither the whole string is returned.
		int index = jid.indexOf("@");
		if (index >= 0) {
			return jid.substring(0, index);
		}
		index = jid.indexOf("/");
		if (index >= 0) {
			return jid.substring(0, index);
		}
		return jid;
	}

	/**
	 * 手机号中间四位用*代替
	 */
	public static String stringReplaceWithStar(String str) {
		if (str == null || str.length() < 7) {
			return str;
		}
		// Keeps the first 3 and last 4 characters, so "12345678901" becomes "123****8901".
		return str.substring(0, 3) + "****" + str.substring(str.length() - 4);
	}
}

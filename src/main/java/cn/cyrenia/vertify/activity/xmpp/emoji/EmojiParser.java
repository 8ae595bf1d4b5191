/*
 * Holds one shared table of emoji code points as uppercase hex strings, built on the first
 * getInstance call and reused afterwards.
 */
package cn.cyrenia.vertify.activity.xmpp.emoji;

import android.content.Context;

/**
 * 表情表: 聊天面板可选的 emoji 码点(十六进制)
 */
public class EmojiParser {

	private static EmojiParser instance;

	private final String[] codes;

	private EmojiParser(Context context) {
		// 0x1F64F - 0x1F600 + 1 = 80 entries; entry 0 is "1F600" and entry 79 is "1F64F".
		String[] list = new String[0x1F64F - 0x1F600 + 1];
		for (int i = 0; i < list.length; i++) {
			list[i] = Integer.toHexString(0x1F600 + i).toUpperCase();
		}
		codes = list;
	}

	public static synchronized EmojiParser getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiParser(context);
		}
		return instance;
	}

	public String[] getCodes() {
		return codes;
	}
}

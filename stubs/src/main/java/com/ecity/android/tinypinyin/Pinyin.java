/*
 * Stand-in for TinyPinyin (com.ecity.android.tinypinyin.Pinyin), which no registry serves:
 * it hands each Han character on to ICU4J's Han-Latin transliteration and answers the
 * pinyin in capitals without tone marks, as TinyPinyin does; other characters come back as they are.
 */
package com.ecity.android.tinypinyin;

import com.ibm.icu.text.Transliterator;

public final class Pinyin {

	private static Transliterator hanLatin;

	private Pinyin() {
	}

	private static boolean isChinese(char c) {
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}

	public static synchronized String toPinyin(char c) {
		if (!isChinese(c)) {
			return String.valueOf(c);
		}
		if (hanLatin == null) {
			hanLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper");
		}
		return hanLatin.transliterate(String.valueOf(c)).trim();
	}
}

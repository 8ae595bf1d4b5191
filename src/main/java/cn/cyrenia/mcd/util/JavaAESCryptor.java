package cn.cyrenia.mcd.util;

/**
 * 付费视频地址的解密(调试包用): 与 PublicUtil.getAESCodes 相同
 */
public class JavaAESCryptor {

	public static String decrypt2Str(String data) {
		return PublicUtil.getAESCodes(data);
	}
}

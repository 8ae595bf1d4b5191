package cn.cyrenia.mcd.util;

/**
 * 付费视频地址的解密(调试包用). 密钥不在本源码中, 这里不写解密: 不解密, 答 null, 加密的地址不会播放
 */
public class JavaAESCryptor {

	public static String decrypt2Str(String data) {
		return null;
	}
}

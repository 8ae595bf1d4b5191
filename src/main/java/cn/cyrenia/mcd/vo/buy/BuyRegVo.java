/*
 * Holds one image URL string for a graphic verification code, with no setter.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 图形验证码: 图片地址
 */
public class BuyRegVo {

	private String codePngUrl;

	public String getCodePngUrl() {
		return codePngUrl;
	}
}

/*
 * Serializable pair of a code string and its use flag, with a getter and setter on each.
 */
package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;

/**
 * 消费码
 */
public class BuyComsuptionCodeVo implements Serializable {

	/**
	 * Changing this value breaks deserialization of instances serialized under the old one.
	 */
	private static final long serialVersionUID = 1L;

	private String consumerCode;//消费码
	/**
	 * Stored as a string, so checks must compare the text "1" or "0", not numbers.
	 */
	private String isUse;//1：已使用 0：未使用

	public String getConsumerCode() {
		return consumerCode;
	}

	public void setConsumerCode(String consumerCode) {
		this.consumerCode = consumerCode;
	}

	public String getIsUse() {
		return isUse;
	}

	public void setIsUse(String isUse) {
		this.isUse = isUse;
	}
}

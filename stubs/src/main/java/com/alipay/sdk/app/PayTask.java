package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (a billing service no registry serves): no payment is made,
 * every order stays unpaid. pay() answers as a user who left the Alipay flow without paying.
 */
public class PayTask {

	private static String payResult = "resultStatus={6001};memo={用户中途取消};result={}";

	public PayTask(Activity activity) {
	}

	/**
	 * @return the Alipay result string: resultStatus={...};memo={...};result={...}
	 */
	public String pay(String payInfo) {
		return payResult;
	}

	/**
	 * No Alipay account is on this device.
	 */
	public boolean checkAccountIfExist() {
		return false;
	}
}

/*
 * Stand-in for the Weibo SDK 3.x, which no registry serves: the callback of a sign-in request.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener
{
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}

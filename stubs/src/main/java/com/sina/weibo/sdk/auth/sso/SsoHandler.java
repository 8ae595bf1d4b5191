/*
 * Stand-in for the Weibo SDK 3.x, which no registry serves: single sign-on through the Weibo
 * client, which is never there, so it never signs in: the listener hears that no client is
 * installed.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler
{
	private final Activity activity;
	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo)
	{
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorizeClientSso(WeiboAuthListener listener)
	{
		listener.onWeiboException(new WeiboException("not install weibo client!!!!!"));
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data)
	{
	}
}

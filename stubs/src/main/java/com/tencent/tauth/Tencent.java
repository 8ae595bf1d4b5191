/*
 * Stand-in for the QQ SDK (com.tencent.tauth), which no registry serves: a sign-in and share
 * service that never signs in and never shares. Every request answers its listener with an
 * error (QQ is not there).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent
{
	private static final int ERROR_NOT_AVAILABLE = -1;

	private final String appId;

	private Tencent(String appId)
	{
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context)
	{
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener)
	{
		listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ is not available", appId));
		return ERROR_NOT_AVAILABLE;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener)
	{
		listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ is not available", appId));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener)
	{
		listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ is not available", appId));
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}
}

/*
 * Stand-in for the Weibo SDK 3.x, which no registry serves: an access token read from the values
 * a sign-in hands back ("access_token", "uid", "expires_in"). The stand-in sign-in never hands any
 * back.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken
{
	private String token = "";
	private String uid = "";
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values)
	{
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		if (values != null)
		{
			accessToken.token = values.getString("access_token", "");
			accessToken.uid = values.getString("uid", "");
			try
			{
				accessToken.expiresTime = System.currentTimeMillis()
						+ Long.parseLong(values.getString("expires_in", "0")) * 1000;
			}
			catch (NumberFormatException e)
			{
				accessToken.expiresTime = 0;
			}
		}
		return accessToken;
	}

	public String getToken()
	{
		return token;
	}

	public String getUid()
	{
		return uid;
	}

	public long getExpiresTime()
	{
		return expiresTime;
	}

	public boolean isSessionValid()
	{
		return token.length() > 0 && expiresTime > System.currentTimeMillis();
	}
}

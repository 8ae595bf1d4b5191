/*
 * Stand-in for the Weibo SDK 3.x, which no registry serves: the error a Weibo request reports.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public WeiboException(String message)
	{
		super(message);
	}
}

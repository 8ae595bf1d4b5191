/*
 * Stand-in for the QQ SDK (com.tencent.tauth), which no registry serves: the callback of a
 * sign-in or share request.
 */
package com.tencent.tauth;

public interface IUiListener
{
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}

/*
 * Declares a page host's navigation: open, start, or go back a page or home, plus a per-package
 * string.
 */
package cn.cyrenia.vertify;

import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转
 */
public interface IGroup {

	void goNextPage(String fromPageId, String pageId, boolean showAD, String type, String requestParam, String requestParam2);

	void startPageActivity(String id, Intent intent);

	void pageBackHome();

	void pageBack();

	String getSig(Context context, String pkgName);
}

/*
 * Bridge whose two methods are exposed to page script through @JavascriptInterface. They write the
 * given strings into static fields of YYGYContants, where the values stay until they are
 * overwritten.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.cyrenia.ckj10737631.YYGYContants;

/**
 * 表单页面的 JS 接口 ("requestFromJs"): 表单提交后页面告知答卷 id 与分享内容, 分享时带上
 */
public class JavaScriptObject {

	private Context mContext;

	public JavaScriptObject(Context context) {
		this.mContext = context;
	}

	@JavascriptInterface
	public void setAnswerId(String answerId) {
		YYGYContants.CURRENT_ANSWERID = answerId;
	}

	@JavascriptInterface
	public void setShareContent(String shareContent) {
		YYGYContants.CURRENT_SHARECONTENT = shareContent;
	}
}

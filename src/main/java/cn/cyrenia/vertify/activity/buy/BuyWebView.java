/*
 * Shows the web page in the urlStr extra under a title bar set from the title extra, with
 * JavaScript on and in-page navigation kept inside the WebView.
 */
package cn.cyrenia.vertify.activity.buy;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.vertify.activity.BaseAct;

/**
 * 网页: extras title 标题, urlStr 地址
 */
public class BuyWebView extends BaseAct {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_webview);

		RelativeLayout rel_topMenu = (RelativeLayout) findViewById(R.id.buy_webview_rl_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		((TextView) findViewById(R.id.buy_webview_tv_title)).setText(getIntent().getStringExtra("title"));
		((Button) findViewById(R.id.buy_webview_btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mWebView = (WebView) findViewById(R.id.buy_webview_wv);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes clicked links load in this WebView instead of being handed
		// to an external browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("urlStr"));
	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history first, and closes the activity only when there is
		// nothing left to go back to.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}

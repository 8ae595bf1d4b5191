/*
 * Opens the videourl extra in a JavaScript-enabled WebView and keeps that WebView in step with the
 * activity lifecycle.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cyrenia.ckj10737631.R;

/**
 * 网页播放视频: 打开 extra "videourl"
 */
public class DynVideoWebView extends Activity {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyn_video_webview);
		findViewById(R.id.dyn_video_webview_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.dyn_video_webview_wv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// A WebChromeClient gives the page browser UI callbacks, such as JavaScript dialogs, that
		// a WebView without one ignores.
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(getIntent().getStringExtra("videourl"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwarding onPause and onResume pauses the page's extra processing while the activity is
		// hidden and restarts it on return.
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super so the view is released along with the activity; no WebView call may
		// follow.
		webView.destroy();
	}
}

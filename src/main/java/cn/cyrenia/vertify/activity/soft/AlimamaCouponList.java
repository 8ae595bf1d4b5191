/*
 * Shows one fixed page from the CMS host inside a WebView, with a close button and a loading
 * progress bar. onCreate inflates the layout and calls initWidget, which binds the views and the
 * close handler and then runs initWebView. initWebView configures the WebView, installs both
 * clients and loads the page built from HQCHApplication.IP_CMS. The WebViewClient keeps web links
 * inside this WebView and hands the listed app-scheme links back to the system. The
 * WebChromeClient drives the progress bar, and onKeyDown lets the back key step through the
 * WebView history before the screen closes.
 */
package cn.cyrenia.vertify.activity.soft;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.vertify.activity.BaseAct;

/**
 * 正常url链接
 */
public class AlimamaCouponList extends BaseAct{
	private Button btn_close;
	private WebView mWebView;
	private ProgressBar progressBar;
	private String url;
	private RelativeLayout rl_root;
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alimama_coupon);
		initWidget();
	}
	
	private void initWidget() {
		btn_close = (Button) findViewById(R.id.alimama_btn_close);
		mWebView = (WebView) findViewById(R.id.alimama_detail_wv);
		progressBar = (ProgressBar) findViewById(R.id.alimama_detail_progressbar);
		// Starts hidden; onProgressChanged shows it while a page is below 100 and hides it again
		// at 100.
		progressBar.setVisibility(View.GONE);
		
		ButtonColorFilter.setButtonFocusChanged(btn_close);
		
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlimamaCouponList.this.finish();
			}
		});
		
		initWebView();
	}
	
	private void initWebView(){
		url = HQCHApplication.IP_CMS+"/cms/activity_alimamaProductList.action";
		// No-cache mode together with clearCache below makes each opening fetch the page again
		// rather than reuse stored copies.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webview中缓存
		mWebView.getSettings().setJavaScriptEnabled(true);// 可用JS
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.requestFocus();
		mWebView.clearCache(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loadUrl keeps http/https navigation inside this WebView.
				// Returning false for the listed app schemes lets the WebView's default handling
				// take those links instead.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
					return true;
				} else if (url.startsWith(YYGYContants.URL_TAOBAO) || url.startsWith("tmall://") ||  url.startsWith("tbopen://")
						|| url.startsWith("itaobao://") ||  url.startsWith("taobaohd://")) {
					//淘宝处理
					return false;
				}
				// Any other scheme is also loaded in place.
				view.loadUrl(url);
				return true;
			}
			//开始加载页面
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			// 加载完页面
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Progress runs from 0 to 100, so only a finished load hides the bar.
				if(progress != 100){
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				}else{
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		
		mWebView.loadUrl(url);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first pops WebView history. The default handling, which closes the
		// activity, runs only when there is no page to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

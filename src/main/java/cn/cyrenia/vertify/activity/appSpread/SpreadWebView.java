/*
 * Shows a web page given by the "url" extra in a WebView, with the "title" extra as the heading.
 * Links that start with YYGYContants.URL_SPREAD are not loaded; the rest of such a link is
 * URL-decoded into shareUrl and passed to ShareAct. Every other link is loaded in the same
 * WebView. When a "productId" extra is present, a button is shown that opens SpreadExchangeProduct
 * for that product, and the back key first walks back through the page history.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.share.ShareAct;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 红包大派送webview
 * @ClassName: SpreadWebView 
 */
public class SpreadWebView extends BaseAct implements View.OnClickListener{

	private Button btn_back,btn_withdraw;
	private TextView tv_title;
	private WebView mWebView;
	private LoadDataProgress load;
	private RelativeLayout rel_topMenu;
	private String url,title,productId;//productId非null的话，购买
	/**
	 * Holds the decoded target taken from the most recent intercepted share link.
	 */
	private String shareUrl;  
	private long starttime;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.spread_webview_layout);
		HQCHApplication.addActivity(SpreadWebView.this);
		
		// The URL is still encoded at this point; initWebView decodes it before loading it.
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		productId = getIntent().getStringExtra("productId");
		
		initWidget();
	}
	
	private void initWidget(){
		
		rel_topMenu = (RelativeLayout)findViewById(R.id.spread_webview_topmenubg);
		btn_back = (Button)findViewById(R.id.spread_webview_btn_back);
		tv_title = (TextView)findViewById(R.id.spread_webview_title);
		mWebView = (WebView)findViewById(R.id.spread_webview_webview);
		btn_withdraw = (Button)findViewById(R.id.spread_webview_tv_withdraw);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,rel_topMenu);
		// Concatenating with "" turns a missing title extra into the text "null" instead of
		// passing null to setText.
		tv_title.setText(""+title);
		// The exchange button is shown and given a click listener only when StringUtil.isNotNull
		// accepts productId.
		if(StringUtil.isNotNull(productId))
		{
			btn_withdraw.setVisibility(View.VISIBLE);
			btn_withdraw.setOnClickListener(this);
		}
		
		btn_back.setOnClickListener(this);
		
		// The focus colour filter is attached whether or not the button was made visible.
		ButtonColorFilter.setButtonFocusChanged(btn_withdraw);
		
		initWebView();
	}
	
	private void initWebView() {

		// No-cache mode together with clearCache makes each visit fetch the page again instead of
		// using stored copies.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.requestFocus();
	   
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.clearCache(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setAllowFileAccess(true); 
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
 		
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//判断是否是需要自己跳转的页面
				if(url.startsWith(YYGYContants.URL_SPREAD))
				{
					try {
						// The part after the prefix is URL-decoded, so a suffix of "a%20b" becomes
						// "a b"; if decoding throws, shareUrl keeps its earlier value and the
						// share screen still opens.
						shareUrl = URLDecoder.decode(url.substring(YYGYContants.URL_SPREAD.length(),url.length()),"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Intent it = new Intent(SpreadWebView.this,ShareAct.class);
					Bundle b = new Bundle();
					// ShareAct receives a fixed text containing the app name, the decoded target,
					// an empty image path and the isSpread flag "1".
					b.putString("content", "红包大派送 <<"+getString(R.string.app_name)+">> ");
					b.putString("targetUrl", shareUrl);
					b.putString("imgpath", "");
					it.putExtras(b);
					it.putExtra("isSpread", "1");
					SpreadWebView.this.startActivity(it);
				}else   
				{
					// Returning true in both branches means the WebView never navigates by itself;
					// other links are loaded here explicitly.
					view.loadUrl(url);
				}

				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {


			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			//在进度改变时触发
			public void onProgressChanged(WebView view, int newProgress) {
				// The loading overlay is hidden only when a page reports full progress.
				if(newProgress == 100){
					load.hidden();
				}
			}
		});


		try {
			// The extra is decoded once before loading, so "%3F" in it becomes "?"; if decoding
			// throws, no page is loaded.
			url = URLDecoder.decode(url, "utf-8");
			mWebView.loadUrl(url);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers an activity that is destroyed before its views were looked up.
		if(mWebView != null)
		{
			mWebView.clearCache(true);
			mWebView.destroy();
		}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.spread_webview_btn_back:
			finish();
			break;
		case R.id.spread_webview_tv_withdraw:
			// Opens the exchange screen for the productId that made this button visible.
			Intent intent = new Intent(SpreadWebView.this,SpreadExchangeProduct.class);
			intent.putExtra("productId", productId);
			startActivity(intent);
			
			break;
		}
	}
	
	/**
	 * 监听物理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back moves through the WebView history first, and only when there is no earlier page
			// does the key go to super.onKeyDown.
			if(mWebView.canGoBack()){
				mWebView.goBack();
				return true;
			}
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

}

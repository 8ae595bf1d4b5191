/*
 * Shows either the user's coins page or the user's points page in a WebView, reusing the
 * card-detail layout. The "coins" intent extra selects the page: only the exact string "1" selects
 * coins, and any other value, including a missing extra, selects points. initWidget reads the
 * extra to set the title, and initWebView reads it again to pick the URL, so both checks use the
 * same rule. The page address starts from NEWFORM_SUBMIT, not IP_CMS. The WebView setup matches
 * the card detail screen: no cache, JavaScript on, links kept in the view and a progress bar.
 */
package cn.cyrenia.vertify.activity.buy;

import android.graphics.Bitmap;
import android.os.Bundle;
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
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.vertify.activity.BaseAct;

/**
 * 积分/金币详情页面
 * 
 */
public class VipLevelDetailWebView extends BaseAct {
	private Button btn_back;

	private ProgressBar progressBar;
	private WebView mWebView;
	private String url;
	private RelativeLayout rl_root;
	private TextView tv_title;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_vipcard_detail);
		initWidget();
	}

	/**
	 * 组件初始化
	 */
	private void initWidget() {
		btn_back = (Button) findViewById(R.id.buy_vip_detail_btn_back);
		mWebView = (WebView) findViewById(R.id.buy_vip_detail_wv);
		progressBar = (ProgressBar) findViewById(R.id.buy_vip_detail_progressbar);
		tv_title = (TextView)findViewById(R.id.buy_vip_detail_tv_title);
		progressBar.setVisibility(View.GONE);
		ButtonColorFilter.setButtonFocusChanged(btn_back);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Calling equals on the literal means a missing extra (null) simply fails the test, and
		// the layout's default title stays.
		String isCoins = getIntent().getStringExtra("coins");
		if ("1".equals(isCoins)) {
			tv_title.setText("我的金币");
		}

		initWebView();
	}

	private void initWebView() {
		// Read again here instead of passing the value along; the same "1" test keeps the URL in
		// step with the title set in initWidget.
		String isCoins = getIntent().getStringExtra("coins");
		if ("1".equals(isCoins)) {
			// appId and userId are appended as they are; only the action path differs between the
			// coins and points pages.
			url = HQCHApplication.NEWFORM_SUBMIT + "/cms/activity_gold.action?appId=10737631&userId=" + getInfo().getUserId();
		}else {
			url = HQCHApplication.NEWFORM_SUBMIT + "/cms/activity_integral.action?appId=10737631&userId=" + getInfo().getUserId();
		}
		// The top bar takes the personal-centre colour, the same as the card detail screen.
		RelativeLayout rl_popMenu = (RelativeLayout)findViewById(R.id.buy_vip_detail_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rl_popMenu);//设置topmenu色调
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.requestFocus();
		// With LOAD_NO_CACHE above, each opening reloads the current balance page from the server.
		mWebView.clearCache(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setAllowFileAccess(true);
		// 如果不设置WebViewClient，请求会跳转系统浏览器
		mWebView.setWebViewClient(new WebViewClient() {

			// 如果不需要其他对点击链接事件的处理返回true，否则返回false
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// 在跳转前的地址请求这个函数
				view.loadUrl(url);
				// Returning true after loading the link keeps navigation inside this WebView.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Progress below 100, e.g. 65, shows the bar at that value; reaching 100 hides it.
				if (newProgress != 100) {
					// 加载中
					VipLevelDetailWebView.this.progressBar.setVisibility(View.VISIBLE);
					VipLevelDetailWebView.this.progressBar.setProgress(newProgress);
				} else {
					VipLevelDetailWebView.this.progressBar.setVisibility(View.GONE);
				}
			}
		});

		// 加载网页
		mWebView.loadUrl(url);
	}
	
}

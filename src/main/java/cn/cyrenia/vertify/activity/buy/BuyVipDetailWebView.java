/*
 * Shows one membership card's detail page inside a WebView. onCreate stores the "groupId" extra
 * sent by the card list, then initWidget binds the back button and the progress bar and calls
 * initWebView. initWebView builds the page address from IP_CMS, the user id and the encoded
 * groupId, then sets the WebView to skip the cache and run JavaScript. It keeps every clicked link
 * inside the view and shows load progress in the bar.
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

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.vertify.activity.BaseAct;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 会员卡详情
 * 
 */
public class BuyVipDetailWebView extends BaseAct {
	private Button btn_back;

	private ProgressBar progressBar;
	private WebView mWebView;
	private String url;
	private RelativeLayout rl_root;
	private String groupId;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_vipcard_detail);
		// If the extra is absent this is null, and encodeParam's String.valueOf turns it into the
		// text "null" rather than throwing.
		groupId = getIntent().getStringExtra("groupId");
		initWidget();
	}

	/**
	 * 组件初始化
	 */
	private void initWidget() {
		btn_back = (Button) findViewById(R.id.buy_vip_detail_btn_back);
		mWebView = (WebView) findViewById(R.id.buy_vip_detail_wv);
		progressBar = (ProgressBar) findViewById(R.id.buy_vip_detail_progressbar);
		// Hidden until the first progress callback below 100 shows it.
		progressBar.setVisibility(View.GONE);
		ButtonColorFilter.setButtonFocusChanged(btn_back);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		initWebView();
	}

	private void initWebView() {
		// Only groupId is URL-encoded; for example, a groupId of "a b&c" becomes "a+b%26c", so it
		// cannot split the query string.
		url = HQCHApplication.IP_CMS + "/cms/activity_memberCard.action?appId=10737631&userId=" + getInfo().getUserId()+"&groupId="+encodeParam(groupId);
		RelativeLayout rl_popMenu = (RelativeLayout)findViewById(R.id.buy_vip_detail_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rl_popMenu);//设置topmenu色调
		// Together with clearCache(true) below, this makes every visit fetch the page from the
		// network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.requestFocus();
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
				// Loading the link here and returning true keeps navigation in this WebView
				// instead of handing it to another app.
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

				// Any value below 100, e.g. 40, shows the bar at that value; 100 hides it.
				if (newProgress != 100) {
					// 加载中
					BuyVipDetailWebView.this.progressBar.setVisibility(View.VISIBLE);
					BuyVipDetailWebView.this.progressBar.setProgress(newProgress);
				} else {
					BuyVipDetailWebView.this.progressBar.setVisibility(View.GONE);
				}
			}
		});

		// 加载网页
		mWebView.loadUrl(url);
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the checked exception is rethrown
	 * unchecked instead of being declared.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
}

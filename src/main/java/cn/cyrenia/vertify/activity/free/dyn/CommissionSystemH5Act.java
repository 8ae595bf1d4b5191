/*
 * Hosts a full-screen web page whose start address arrives as the "url" intent extra, under a
 * themed top bar whose title follows each finished page. Link navigations are intercepted by
 * prefix. Share links are split into fields and sent to the share screen, and coupon links open
 * either an installed client or a fallback page. Payment-scheme links go to the system as view
 * intents, and every other link is reloaded in place with an added Referer header. The back button
 * and back key both step through web history until the start page is showing, then close the
 * screen.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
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
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.share.ShareAct;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommissionSystemH5Act extends BaseAct implements View.OnClickListener {
	private Button btn_back;
	private TextView tv_title;

	private LoadDataProgress load;

	private WebView mWebView;

	/**
	 * Start address from the intent; both back handlers compare the current page with it to decide
	 * between going back and closing.
	 */
	private String url;

	private RelativeLayout rel_topMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyn_connect_hb_viewlayout);
		url = this.getIntent().getStringExtra("url");
		initWidget();
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		load = (LoadDataProgress) findViewById(R.id.dyn_5057_loaddata);
		mWebView = (WebView) findViewById(R.id.dyn_5057_webview);
		rel_topMenu = (RelativeLayout) findViewById(R.id.spread_binding_topmenubg);
		btn_back = (Button) findViewById(R.id.commissionsystem_btn_back);
		tv_title = (TextView) findViewById(R.id.commissionsystem_tv_title);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		rel_topMenu.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		initWebView();
	}

	/**
	 * 初始化WEBVIEW
	 */
	private void initWebView() {
		// The cache is bypassed and cleared, and network images stay blocked until onPageFinished
		// unblocks them, so images load only after the page itself finishes.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebSettings ws = mWebView.getSettings();
		ws.setPluginState(WebSettings.PluginState.ON);
		mWebView.requestFocus();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.clearCache(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setAllowFileAccess(true);// 设置允许访问文件数据
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setBlockNetworkImage(true);

		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Share links carry fields split on ",,,": target link, URL-encoded name, price
				// after coupon, coupon amount and order link. For example
				// "hbmmshare:a,,,b,,,9.9,,,3,,,c" gives five fields, while fewer than five
				// consumes the link and does nothing. The -1 limit keeps trailing empty fields, so
				// an empty order link still counts as a field.
				if (url.startsWith("hbmmshare:")) {
					String currentUrl = url.substring("hbmmshare:".length(), url.length());
					String resultStr[] = currentUrl.split(",,,", -1);
					if (resultStr.length < 5) {
						return true;
					}

					Intent intent = new Intent(CommissionSystemH5Act.this, ShareAct.class);

					String name = null;
					try {
						name = URLDecoder.decode(resultStr[1], "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					Bundle extras = new Bundle();
					extras.putString("content", "分享图片");
					// Fields 1 to 4 become a multi-line copy text with labels for price, coupon
					// amount and order link; field 0 becomes the share target.
					extras.putString("copyTxt", name + "\n" + "【券后价】" + resultStr[2] + "元" + "\n" + "【优惠券】" + resultStr[3] + "元" + "\n" + "【下单链接】" + resultStr[4]
							+ "\n" + "点击下单链接，即可前往购买");
					extras.putString("targetUrl", resultStr[0]);
					extras.putString("imgpath", "");
					extras.putString("isSharePic", "1");

					intent.putExtras(extras);
					CommissionSystemH5Act.this.startActivity(intent);

					return true;
				} else if (url.startsWith("hbmmcoupon:")) {// 已安装拼多多时在客户端打开，否则在本页加载
					// Coupon links carry a fallback page in field 0 and a client link in field 1.
					// Field 1 is opened as a view intent when the client package is found;
					// otherwise field 0 loads in this web view.
					String currentUrl = url.substring("hbmmcoupon:".length(), url.length());
					String resultStr[] = currentUrl.split(",,,");

					if (isPDDClientAvailable(CommissionSystemH5Act.this)) {// 安装了
						
						String couponUrl = resultStr[1];

						// 直接打开这个链接
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(couponUrl));
						startActivity(intent);

					} else {
						view.loadUrl(resultStr[0]);
					}
					return true;
					
				} else if (url.startsWith("weixin://wap/pay?")) { // 微信付款
					// Payment-scheme links are not loaded by the web view; they are handed to the
					// system as view intents and consumed by returning true.
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					CommissionSystemH5Act.this.startActivity(intent);
					return true;
					
				} else if (url.startsWith("alipays://") || url.startsWith("alipay://")) { // 阿里付款
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					CommissionSystemH5Act.this.startActivity(intent);
					return true;
					
				} else {
					// 携带 Referer 头加载
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Referer", "https://mobile.yangkeduo.com");
					view.loadUrl(url, extraHeaders);
					return true;
				}
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Lifts the image block set during setup and copies the finished page's title into
				// the top bar.
				mWebView.getSettings().setBlockNetworkImage(false);
				tv_title.setText(view.getTitle());
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			public void onProgressChanged(WebView view, int newProgress) {
				// The loading overlay is hidden only when progress reaches 100.
				if (newProgress == 100) {
					load.hidden();
				}
			}
		});

		mWebView.loadUrl(url);
	}

	/**
	 * 判断 用户是否安装拼多多
	 */
	public static boolean isPDDClientAvailable(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.xunmeng.pinduoduo")) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.commissionsystem_btn_back: // 返回
				// Closes when there is no history or the start page is showing, so back never
				// leaves the start page for earlier entries; otherwise it steps back one page.
				if (!mWebView.canGoBack() || mWebView.getUrl().equals(url)) {
					finish();
				} else {
					mWebView.goBack();
				}
				break;
		}
	}

	/**
	 * 绑定返回事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same rule as the back button; when the start page is showing or there is no history, the
		// key falls through to the superclass handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && mWebView.canGoBack() && !mWebView.getUrl().equals(url)) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

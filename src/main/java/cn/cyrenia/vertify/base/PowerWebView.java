/*
 * Activity that shows a member-benefits page in a WebView and turns every link tapped on that page
 * into a jump to another screen. onCreate requires a serialized "powerTipVo" extra before any view
 * is set up. The page title and the URL come from ClientPersionInfo, not from that extra. A
 * WebViewClient checks each requested URL against a fixed list of prefixes, and the first prefix
 * that matches decides which activity opens.
 */
package cn.cyrenia.vertify.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.base.PowerTipVo;
import cn.cyrenia.mcd.vo.dyn.Dyn5007ReturnVo;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgSubmit3011Act;
import cn.cyrenia.vertify.activity.free.dyn.DynVideoWebView;

/**
 * 会员权益
 * 
 */
public class PowerWebView extends BaseAct {
	private WebView mWebView;
	private PowerTipVo powerTipVo;
	private RelativeLayout rel_topbar;
	private TextView tv_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.powerwebview);
		// Only the presence of the extra matters here; without it the activity closes before
		// initWidget runs.
		powerTipVo = (PowerTipVo) getIntent().getSerializableExtra("powerTipVo");
		if(powerTipVo != null){
			initWidget();
		}else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView = null;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWidget() {
		Button btn_finish = (Button) findViewById(R.id.powerwebview_btn_finish);
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rel_topbar = (RelativeLayout) findViewById(R.id.powerwebview_rel_topmenu);// 标题栏
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topbar);
		mWebView = (WebView) findViewById(R.id.powerwebview_webView);
		mWebView.clearCache(true);

		ClientPersionInfo clientPersionInfo = new ClientPersionInfo(mContext);
		tv_title = (TextView) findViewById(R.id.powerwebview_tv_title);
		tv_title.setText(clientPersionInfo.getUserPowerTipTitle());

		// Together with the two clearCache calls, this makes the page load fresh from the network
		// each time it opens.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.requestFocus();
		mWebView.clearCache(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// "video:" is six characters, so substring(6) strips exactly the prefix; for
				// example, "video:abc" becomes "abc".
				if (url.startsWith("video:")) {// 视频链接，去掉 "video:" 前缀后播放
					Intent intent = new Intent(PowerWebView.this, DynVideoWebView.class);
					String videoUrl=url.substring(6);
					intent.putExtra("videourl", videoUrl);
					startActivity(intent);
				} else if (url.startsWith(YYGYContants.URL_NEWS)) {//跳
					int start = YYGYContants.URL_NEWS.length();
					int end = url.length();
					String id = url.substring(start, end);
					
					Dyn5007ReturnVo newsDetailVo = new Dyn5007ReturnVo();
					
					newsDetailVo.setId(id);

					// HQCHApplication.mainActivity only serves as the Intent's context; the
					// activity is still started from this screen.
					Intent intent = new Intent(HQCHApplication.mainActivity,DynMsgDetail.class);
					intent.putExtra("type", 3);
					Bundle bundle = new Bundle();
					bundle.putSerializable("vo", newsDetailVo);
					intent.putExtra("bund", bundle);
					startActivity(intent);
					
				}else if (url.startsWith(YYGYContants.URL_PRODUCT)) {//跳
					int start = YYGYContants.URL_PRODUCT.length();
					int end = url.length();
					String id = url.substring(start, end);
					
					Intent intent = new Intent(HQCHApplication.mainActivity,BuyProductDetail.class);
					intent.putExtra("id",id);
					startActivity(intent);
					
				}else if (url.startsWith(YYGYContants.URL_FORM)) {//跳
					int start = YYGYContants.URL_FORM.length();
					int end = url.length();
					String id = url.substring(start, end);
					
					Intent intent = new Intent(HQCHApplication.mainActivity,DynMsgSubmit3011Act.class);
					intent.putExtra("formId",id);
					intent.putExtra("jumpType",1);
					startActivity(intent);
					
				}else {
					
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					
					startActivity(intent);
				}
				// Returning true stops the WebView from navigating itself, so every link leaves
				// this page for another activity.
				return true;

			}
		});
		// The client is installed before loading, so links on the first page are already
		// intercepted.
		mWebView.loadUrl(clientPersionInfo.getUserPowerTipUrl());
	}

}

/*
 * Provides an embeddable view that first asks a web service for a page address, then shows that
 * page in a web view. The constructor disables pull-to-refresh on the parent scroll view, inflates
 * the layout and sends the request. The reply comes back through the handler, which either shows a
 * retryable error on the loading widget or parses the address and configures and loads the web
 * view. Any link tapped in the page opens in the full-screen web activity instead of loading here.
 * initData and onRefresh only report success codes to a listener if one is set; the other
 * lifecycle hooks are empty.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseDetailVo;
import cn.cyrenia.mcd.widget.ElasticScrollView;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.FreeAct;
import cn.cyrenia.vertify.activity.ILoadDataEndListener;
import cn.cyrenia.vertify.activity.ISelfViewDyn;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载分佣系统H5页面的动态视图
 */
public class DynConnectHbView extends LinearLayout implements ISelfViewDyn, View.OnClickListener {

	private Context context;
	private FreeAct act;

	/**
	 * Service method name sent with the request; its reply carries the page address.
	 */
	private final String METHOD_GETDETAIL = "getCommissionSystemH5";// 获取分佣系统H5地址
	/**
	 * Request code given to the pool and matched as msg.what in the handler. getDetail is called
	 * with 1, which equals this value.
	 */
	private final int GETDETAIL_WHAT = 1;

	private LoadDataProgress load;

	private InfoReleaseDetailVo detailVo;

	private WebView mWebView;

	private ElasticScrollView parentScroll;// 父view

	private ClientPersionInfo info;

	protected Dialog loadDialog;

	private ILoadDataEndListener loadendListener;

	/**
	 * Page address from the service reply; it is set before initWebView reads it.
	 */
	private String urlStr;

	private LayoutInflater mInflater;
	private MyHandler handler;

	public DynConnectHbView(Context context, FreeAct act, ElasticScrollView parentScroll) {
		super(context);
		this.context = context;
		this.act = act;
		this.parentScroll = parentScroll;
		this.info = new ClientPersionInfo(context);
		this.parentScroll.setRefreshable(false);// 首先 不允许下拉
		this.loadDialog = PublicUtil.createLoadingDialog("数据提交中...", context);
		// The handler must exist before initWidget runs, because initWidget sends the request
		// whose reply is posted to it.
		handler = new MyHandler();

		initWidget();

	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = mInflater.inflate(R.layout.dyn_connect_hb_viewlayout, null);
		load = (LoadDataProgress) rootView.findViewById(R.id.dyn_5057_loaddata);
		mWebView = (WebView) rootView.findViewById(R.id.dyn_5057_webview);
		addView(rootView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		getDetail(1);
	}

	/**
	 * 请求分佣系统H5地址
	 */
	private void getDetail(int what) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "10737631");
		// The parameter map is sent as JSON with the what code and handler. The handler reads the
		// reply text from the message data under "soresult".
		WebServicePool pool = new WebServicePool(what, handler, "json", PublicUtil.map2Json(map), "http://ws.example", YYGYContants.BUY_SUBURL_PRODUCT,
				METHOD_GETDETAIL);
		pool.doRequest(pool);
	}

	/**
	 * 初始化WEBVIEW
	 */
	private void initWebView() {

		// Same settings as the full-screen activity: no cache, and network images stay blocked
		// until onPageFinished unblocks them.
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
			// Every navigation after the first load is consumed and opened in
			// CommissionSystemH5Act with the link as its "url" extra. This embedded view therefore
			// keeps showing only the first page.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Intent intent=new Intent(context,CommissionSystemH5Act.class);
				intent.putExtra("url",url);
				context.startActivity(intent);

				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mWebView.getSettings().setBlockNetworkImage(false);

			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					load.hidden();
				}
			}
		});

		mWebView.loadUrl(urlStr);

	}


	/**
	 * 处理请求到的数据
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("soresult");
			switch (msg.what) {
				case GETDETAIL_WHAT: // 获取H5地址
					// error
					if (WebServiceRequest.NO_DATA.equals(result) ||WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
						load.showError(R.string.loadfail, true, false,"255");
						load.setInterfaceRef(new IReloadDataProgress() {
							@Override
							public void reloadData() {
								load.show(R.string.loaddata, true,true,"255");
								getDetail(1);
							}
						});
					} else {
						// normal
						detailVo = JsonParserUtil.parseJson2Vo(result,InfoReleaseDetailVo.class);
						urlStr=detailVo.getUrl();
						initWebView();

					}
					break;
				default:

					break;
			}
		}
	}


	@Override
	public void onDestroy() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	public void init() {

	}

	/**
	 * Reports success code 2 to the listener when one is registered; no loading happens here.
	 */
	public void initData() {
		if (loadendListener != null) {
			loadendListener.onLoadSuccess(2);
		}
	}

	/**
	 * Reports code 3 to the listener when one is registered; no reload happens, which fits the
	 * pull-to-refresh disabled in the constructor.
	 */
	public void onRefresh() {
		if (loadendListener != null) {
			loadendListener.onLoadSuccess(3);
		}
	}

	/**
	 * Always false: this view reports no cached content.
	 */
	public boolean isCache() {
		return false;
	}

	public void setLoadendListener(ILoadDataEndListener loadendListener) {
		this.loadendListener = loadendListener;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean isOnMethod() {
		return false;
	}
}

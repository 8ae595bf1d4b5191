/*
 * Shows the member's points balance, the withdraw controls and an embedded web page for the
 * current user. initWidget binds the views and sends a detail request through WebServicePool, and
 * the reply comes back on MyHandler. A successful reply is parsed into pointDetailVo, then setData
 * fills the views and calls initWebView, which loads the URL carried in that object. onResume
 * requests the data again, so coming back from the history, withdraw or mall screens shows fresh
 * figures. Scrolling the GradationScrollView fades the top bar through onScrollChanged once the
 * first layout pass has set height.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.appSpread.SpreadPointDetailVo;
import cn.cyrenia.mcd.widget.GradationScrollView;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的积分详情
 *
 */
public class SpreadPointDetail extends BaseAct  implements GradationScrollView.ScrollViewListener,View.OnClickListener{
	
	/**
	 * Set up again by initWebView on every successful reply, because the page URL comes from the
	 * reply.
	 */
	private WebView mWebView;
	/**
	 * Shown only when the user has no withdraw privilege; hidden otherwise.
	 */
	private View empty;//无权限提示
	private LoadDataProgress load;//加载框
	private LinearLayout ll_withdraw;//提现按钮
	
	private RelativeLayout rel_topMenu;//顶部菜单栏
	private RelativeLayout rel_topMenu2;//顶部几个按钮菜单
	private Button btn_back;//返回按钮
	private TextView tv_history;//收支记录按钮
	
	private TextView tv_point;//积分
	private TextView tv_pointMsg;//积分信息
	private Button btn_withDraw;//提现按钮
	private TextView tv_withdrawRecord;//提现记录
	
	private GradationScrollView scrollView;
	/**
	 * Created in initWidget before the first request, so the request pool always gets a non-null
	 * handler to post replies to.
	 */
	private MyHandler handler;
	
	/**
	 * Assigned only from a successful reply; setData and initWebView read it, so they must run
	 * after the parse in MyHandler.
	 */
	private SpreadPointDetailVo pointDetailVo;
	
	/**
	 * Fade distance in pixels for the top bar; it stays 0 until the first layout callback, which
	 * also registers the scroll listener, so onScrollChanged never divides by a zero height.
	 */
	private int height;//顶部栏高度
	
	//接口相关
	private final int GETDETAIL_WHAT = 1;
	/**
	 * Remote method name passed to WebServicePool; GETDETAIL_WHAT comes back as msg.what so
	 * MyHandler can route the reply.
	 */
	private final String METHOD_GETDETAIL = "getMyPointDetail";//获取积分明细
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.spread_point_detail_layout);
		initWidget();
	}
	
	private void initWidget(){
		rel_topMenu = (RelativeLayout)findViewById(R.id.spread_point_detail_rel_topmenu);
		rel_topMenu2 = (RelativeLayout)findViewById(R.id.spread_point_detail_rel_topmenu2);
		btn_back = (Button) findViewById(R.id.spread_point_detail_btn_back);
		tv_history = (TextView)findViewById(R.id.spread_point_detail_tv_history);
		tv_point = (TextView)findViewById(R.id.spread_point_detail_tv_points);
		tv_pointMsg = (TextView)findViewById(R.id.spread_point_detail_tv_point_msg);
		
		btn_withDraw = (Button)findViewById(R.id.spread_point_detail_btn_withdraw);
		tv_withdrawRecord = (TextView)findViewById(R.id.spread_point_detail_tv_withdraw_record);
		
		mWebView = (WebView)findViewById(R.id.spread_point_detail_webview);
		empty = findViewById(R.id.spread_point_detail_empty);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		ll_withdraw = (LinearLayout)findViewById(R.id.spread_point_detail_ll_withdraw);
		scrollView = (GradationScrollView) findViewById(R.id.spread_point_detail_sv);
		
		handler = new MyHandler();
		
		// The loader stays hidden while loading and is shown only through showError when a request
		// fails.
		load.hidden();
		
		btn_withDraw.setOnClickListener(this);
		tv_withdrawRecord.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_history.setOnClickListener(this);
		
		// The listener removes itself on its first call, so the height is set and the scroll
		// listener is registered only once.
		rel_topMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				rel_topMenu.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Uses a fixed 44dp converted to pixels, not the measured height of rel_topMenu.
				height = PublicUtil.dip2px(44);//顶部栏的高度
				scrollView.setScrollViewListener(SpreadPointDetail.this);
			}
		});
		
		// onResume also calls getDetail, so on first start two requests go out and each successful
		// reply runs setData again.
		getDetail(GETDETAIL_WHAT);//获取数据
	}
	
	/**
	 * 获取积分明细
	 */
	private void getDetail(int what){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Request body is this map turned into JSON by map2Json; memberId is read from getInfo()
		// on every call.
		paramsMap.put("appId", "YOUR_APP_ID");
		paramsMap.put("memberId", getInfo().getUserId());
		WebServicePool webServicePool = new WebServicePool(what, handler, "json",
				map2Json(paramsMap), "http://ws.app.example",YYGYContants.APP_SPREAD_BASE,METHOD_GETDETAIL);
		// The pool posts the reply to handler with msg.what set to what and the body under
		// "soresult".
		webServicePool.doRequest(webServicePool);

	}

	private void setData(){
		// The empty-string concatenation turns the points value into text whatever its type is.
		tv_point.setText(pointDetailVo.getPoints()+"");

		// Only the exact string "1" grants withdrawal; null or any other value takes the
		// no-privilege branch.
		if ("1".equals(pointDetailVo.getIsWithdrawPrivilege())){//有提现权限
			ll_withdraw.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
		}else{//无权限
			// With the privilege, tv_pointMsg keeps the text it already has; this branch replaces
			// it.
			tv_pointMsg.setText("佣金可以在佣金商城兑换商品。");
			ll_withdraw.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
		}
		initWebView();
		
	}
	
	/**
	 * 初始化webview
	 */
	private void  initWebView(){
		// No-cache mode plus clearCache makes the page be fetched fresh on every load.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.requestFocus();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.clearCache(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setAllowFileAccess(true);

		//当设置WebViewClient时，点击链接不会自动跳转
		mWebView.setWebViewClient(new WebViewClient() {
			// Returning true for every URL stops in-page navigation; only links starting with
			// url-spreadmall: do anything, and they open SpreadMall.
			public boolean shouldOverrideUrlLoading(WebView view, String url) { //拦截网页内的链接，佣金商城链接跳转到商城页面
				if (url.startsWith("url-spreadmall:")){
					Intent intent = new Intent(SpreadPointDetail.this,SpreadMall.class);
					startActivity(intent);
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

		//设置WebChromeClient后可以使javascript的console.log输出到控制台
		//WebChromeClient内部嵌套了alert ,confirm 等Javascript对话框方法，如果想弹自定义对话框，就在onJsAlert 方法体内，
		//return true, 否则的话，alert 会弹出普通对话框
		mWebView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return  super.onJsAlert(view, url, message, result);
			}

			public void onProgressChanged(WebView view, int newProgress) {
				// The loader is hidden once the page reports full progress.
				if(newProgress==100){
					load.hidden();
				}
			}
		});
		try {
			// The URL arrives percent-encoded and is decoded before loading, e.g. "%3A" becomes
			// ":"; if decoding throws, no page is loaded.
			mWebView.loadUrl(URLDecoder.decode(pointDetailVo.getGetPointsUrl(),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The web view is destroyed only if initWidget bound it.
		if (mWebView != null) {
			mWebView.clearCache(true);
			mWebView.destroy();
		}
	}
	
	@Override
	public void onScrollChanged(GradationScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		
		// 顶部布局显示或隐藏
		if (y <= 0) { // 顶部背景透明
			rel_topMenu2.setVisibility(View.VISIBLE);
			FunctionPublic.setBackgroundColor("#00000000", rel_topMenu);
		} else if (y > 0 && y <= height) { // 滑动距离小于顶部栏高度时，透明度渐变
			FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
			rel_topMenu2.setVisibility(View.GONE);
			float scale = (float) y / height;
			rel_topMenu.setAlpha(scale);
		} else {
			FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
			rel_topMenu2.setVisibility(View.GONE);
			rel_topMenu.setAlpha(1);
		}
		
	}
	
	private class MyHandler extends Handler{
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("soresult");
			switch (msg.what) {
			case GETDETAIL_WHAT:
				// A reply counts as failed if it equals either error marker or fails
				// YYGYContants.checkResult; otherwise it is parsed.
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) ||
						!YYGYContants.checkResult(result)){
					load.showError(R.string.loadfail, true,false,"255");
					// The retry callback shows the loader and sends the same request again on the
					// same handler.
					load.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true,true,"255");
							getDetail(GETDETAIL_WHAT);
						}
					});
				}else{
					pointDetailVo = JsonParserUtil.parseJson2Vo(result, SpreadPointDetailVo.class);
					setData();
				}
				break;
			default:
				break;
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spread_point_detail_btn_back:
			finish();
			break;
		case R.id.spread_point_detail_tv_history://收支记录
			Intent intent = new Intent(SpreadPointDetail.this,SpreadPointHistory.class);
			startActivity(intent);
			break;
		case R.id.spread_point_detail_tv_withdraw_record://提现记录
			Intent intent2 = new Intent(SpreadPointDetail.this,SpreadWithdrawHistory.class);
			startActivity(intent2);
			break;
		case R.id.spread_point_detail_btn_withdraw://提现按钮
			Intent intent3 = new Intent(SpreadPointDetail.this,SpreadApplyWithdraw.class);
			startActivity(intent3);
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onResume() {
		// The request goes out before super.onResume on every resume, including the first.
		getDetail(GETDETAIL_WHAT);
		super.onResume();
	}
	
	

}

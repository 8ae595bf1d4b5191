/*
 * Shows a hotel notice page in a WebView, loading the shareUrl extra after URL-decoding it. Every
 * link the page opens is intercepted. Phone links open the dialer, and location links open a route
 * dialog from the stored user location to the hotel; other links are not loaded. The loading
 * widget is hidden once the page reports full progress.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.location.Location;
import cn.cyrenia.mcd.util.location.NativeDialog;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 酒店详情--公告
 */
public class HotelDetailMsg extends BaseAct {

	private Button btn_back;
	
	/**
	 * 加载组件
	 */
	private LoadDataProgress load;
	
	/** title**/
	private RelativeLayout rel_topMenu;
	
	private String urlStr;
	
	private String hotelName;
	
	private WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_detailmsg_layout);
		Intent intent = getIntent();
		 // hotelName becomes the destination label in the route dialog.
		 urlStr = intent.getStringExtra("shareUrl");
		 hotelName = intent.getStringExtra("hotelName");
		 
		initWidget();
	}
	
	/**
	 * 初始化控件 赋值变量
	 */
	private void initWidget(){
		mWebView = (WebView)findViewById(R.id.hotel_detailmsg_webview);
		btn_back = (Button)findViewById(R.id.hotel_detailmsg_btn_back);
		rel_topMenu = (RelativeLayout)findViewById(R.id.hotel_detailmsg_topmenu);
		//设置头部背景色
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);

		initWebView();
		
		
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HotelDetailMsg.this.finish();
			}
		});
	}



	private void initWebView(){
		//不使用缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);   
		//加载插件
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);   
		mWebView.requestFocus();
		//启动JS
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Loads bypass the cache and the cache is also cleared here, so each visit fetches the
		// page fresh.
		mWebView.clearCache(true); 
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");

		//设置可以访问本地文件
		mWebView.getSettings().setAllowFileAccess(true);
		
		
		mWebView.setWebViewClient(new WebViewClient(){


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// For phone links, the text after the URL_PHONE prefix becomes the number for a
				// dial intent, so the user still confirms the call.
				if(url.startsWith(YYGYContants.URL_PHONE)){//跳转拨打电话
					String tel = url.substring(YYGYContants.URL_PHONE.length(),url.length());
					
					Intent tel_intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:"+tel));
					tel_intent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(tel_intent);
				}else if(url.startsWith(YYGYContants.URL_LOCATION)){//跳转定位
					String location = url.substring(YYGYContants.URL_LOCATION.length(),url.length());
					// Both the stored user location and the hotel's location are "a,b" strings.
					// Index 1 is passed first and index 0 second, so "120.1,30.2" becomes
					// Location(30.2, 120.1, ...).
					if(StringUtil.isNotNull(location) && YYGYContants.LOCATION != null){
						try {
							Location s=new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]),Double.parseDouble(YYGYContants.LOCATION.split(",")[0]),"我的位置");
							Location e=new Location(Double.parseDouble(location.split(",")[1]),Double.parseDouble(location.split(",")[0]),""+hotelName);

							new NativeDialog(HotelDetailMsg.this, s, e).show();
						} catch (ArrayIndexOutOfBoundsException | NumberFormatException ex) {
							// A missing comma or a non-numeric part in either string lands here
							// and shows the same toast as an empty location.
							Toast.makeText(HotelDetailMsg.this, "该酒店不支持定位", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(HotelDetailMsg.this, "该酒店不支持定位", Toast.LENGTH_LONG).show();
					}
				}

				// Returning true for every URL keeps the WebView on the first page, so links
				// without a handler do nothing.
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

		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public boolean onJsAlert(WebView view, String url,String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// Hides the loading widget only at 100 percent; earlier progress leaves it shown.
				if(newProgress == 100){
					load.hidden();
				}
			}
			
		});

		String param = null;
		try
		{
			// shareUrl arrives percent-encoded and is decoded before loading. The UTF-8 charset is
			// always supported, so the catch exists only to satisfy the checked exception.
			param = URLDecoder.decode(urlStr, "utf-8");
			mWebView.loadUrl(param);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}
	
}

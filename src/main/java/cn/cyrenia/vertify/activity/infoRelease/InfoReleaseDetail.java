/*
 * Shows the detail screen for one published information item. onCreate reads the item id and a
 * delete flag from the intent, and initWidget binds the views and sends the detail web-service
 * request. MyHandler receives each service result and tells requests apart by msg.what. When the
 * detail arrives, the handler stores the parsed detailVo, builds the page URL, sets the favourite
 * icon and copies the picture list. It then calls initWebView, whose WebView turns two custom URL
 * prefixes into member or photo screens. onClick handles both this screen's buttons and the popup
 * menu's buttons, because MyDefinedMenu registers the activity as their listener.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseDetailVo;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.share.ShareAct;
import cn.cyrenia.vertify.activity.tieba.TEdit;
import cn.cyrenia.vertify.activity.xmpp.xf.XfPersonDetail;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 信息发布详情
 *
 */
public class InfoReleaseDetail extends BaseAct implements View.OnClickListener{
	/**
	 * Taken from the "infoReleaseId" intent extra; sent in every request and passed on to the
	 * report screen.
	 */
	private String infoReleaseId;	//发布信息id
	private String phone;
	
	private RelativeLayout rel_topMenu;
	
	private TextView tv_Menutitle;
	private TextView tv_phone;
	private TextView tv_title;
	private LinearLayout ll_phone;
	private LinearLayout ll_contact;
	private LinearLayout ll_fav;
	private ImageView iv_fav;
	private Button btn_back;
	
	private ImageView iv_more;
	
	private Button btn_report;
	private Button btn_share;
	private Button btn_cancel;
	/**
	 * Created on the first "more" click and reused after that; its constructor also assigns
	 * tv_title, btn_report, btn_share and btn_cancel.
	 */
	private MyDefinedMenu myMenu;
	//读取数据
	private final String METHOD_GETDETAIL = "getInfoReleaseView";
	/**
	 * Passed to WebServicePool and returned as msg.what, so MyHandler can tell which request a
	 * result belongs to.
	 */
	private final int GETDETAIL_WHAT = 1;
	//网络请求举报
	private final String METHOD_REPORT = "reportInfoReleaseSource";
	//收藏
	private final String METHOD_FAV = "infoReleaseCollect";
	private final int FAV_WHAT = 2;
	
	/**
	 * Stays null until the detail request succeeds, which is why the phone, share and contact
	 * branches check it first.
	 */
	private InfoReleaseDetailVo detailVo;

    /**
     * Set in MyHandler from the detail URL with "&type=2" appended, plus "&isDelete=1" when
     * isDelete is "1"; initWebView loads it.
     */
    private String urlStr;
	//handler
	private MyHandler handler;
	private LoadDataProgress load;
	private WebView mWebView;
	/**
	 * Mirrors the server's isCollection value; it picks the operateType sent and is flipped only
	 * after the server confirms.
	 */
	private boolean isFav = false; // 判断是否收藏
	
	/**
	 * Filled from each detail result; urls is rebuilt from it on every picture click, so picture
	 * indexes follow this order.
	 */
	private ArrayList<PicListVo> picList = new ArrayList<PicListVo>();
	private ArrayList<String> urls = new ArrayList<>();
	/**
	 * Replaced in onCreate by the intent extra; if the extra is absent the value is null, and
	 * "1".equals(null) is false, so the item is treated as not deleted.
	 */
	private String isDelete = "0";//“0”为默认值，没有表示，“1”为已删除
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_release_detail_layout);
        infoReleaseId = getIntent().getStringExtra("infoReleaseId");
		this.isDelete = getIntent().getStringExtra("isDelete");
        
		initWidget();
    }
    private void initWidget(){
		//头部文件按钮点击
    	rel_topMenu = (RelativeLayout)findViewById(R.id.info_detail_topmenubg);
    	FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
    	btn_back = (Button)findViewById(R.id.info_detail_btn_back);
    	tv_Menutitle = (TextView)findViewById(R.id.info_detail_menu_title);
    	tv_phone = (TextView)findViewById(R.id.info_detail_tv_phone);
		ll_fav = (LinearLayout)findViewById(R.id.info_detail_ll_fav);
		ll_contact = (LinearLayout)findViewById(R.id.info_detail_ll_contact);
    	
		ll_phone = (LinearLayout)findViewById(R.id.info_release_detail_phone);
		iv_fav = (ImageView)findViewById(R.id.info_release_detail_iv_fav);
    	iv_more = (ImageView)findViewById(R.id.info_detail_iv_more);
    	
    	mWebView = (WebView) findViewById(R.id.info_release_webview);
    	
    	// Must exist before getDetail runs just below, because the pool is handed this handler to
    	// deliver the result.
    	handler = new MyHandler();
    	load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
    	
    	//读取数据
    	getDetail(GETDETAIL_WHAT);
    	ll_contact.setOnClickListener(this);
		ll_fav.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
    	btn_back.setOnClickListener(this);
    	iv_more.setOnClickListener(this);
    }
    
    /**
     * Builds a JSON body from the app id, the current member id and the release id, and posts it
     * to getInfoReleaseView; the reply reaches MyHandler under the given what. The reload callback
     * also calls it.
     */
    private void getDetail(int what){
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("appId", "YOUR_APP_ID");
		maps.put("memberId", getInfo().getUserId());
		maps.put("releaseId", infoReleaseId);
		
		String jsonStr = map2Json(maps);
		
		WebServicePool wsp = new WebServicePool(what, handler, "json", jsonStr, "http://ws.service.example", YYGYContants.INFO_RELEASE_BASE, METHOD_GETDETAIL);
      	wsp.doRequest(wsp);
	}
    
    /**
     * operate is "1" to add a favourite and "0" to remove it, as chosen in onClick; the reply
     * arrives under FAV_WHAT.
     */
    private void collectionInfo(int what,String operate){
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("appId", "YOUR_APP_ID");
		maps.put("memberId", getInfo().getUserId());
		maps.put("infoReleaseId", infoReleaseId);
		maps.put("operateType", operate);
		
		String jsonStr = map2Json(maps);
		
		WebServicePool wsp = new WebServicePool(what, handler, "json", jsonStr, "http://ws.service.example", YYGYContants.INFO_RELEASE_BASE, METHOD_FAV);
      	wsp.doRequest(wsp);
	}
    
    /**
     * Sends a report with a fixed reason string to reportInfoReleaseSource, using the same body
     * layout as the other requests.
     */
    private void reportInfo(int what){
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("appId", "YOUR_APP_ID");
		maps.put("memberId", getInfo().getUserId());
		maps.put("infoReleaseId", infoReleaseId);
		maps.put("reason", "---");
		
		String jsonStr = map2Json(maps);
		
		WebServicePool wsp = new WebServicePool(what, handler, "json", jsonStr, "http://ws.service.example", YYGYContants.INFO_RELEASE_BASE, METHOD_REPORT);
      	wsp.doRequest(wsp);
	}
    
    /**
     * Runs only from MyHandler after detailVo is set: it fills the title and phone text, sets up
     * the WebView and loads urlStr.
     */
    private void initWebView() {
		tv_Menutitle.setText(detailVo.getTitle());
		if(StringUtil.isNotNull(detailVo.getPhone())){
			tv_phone.setText(""+detailVo.getPhone());
		}else{
			tv_phone.setText("暂无号码");
		}
		
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocus();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.clearCache(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setAllowFileAccess(true);
        
        // Network images are blocked while the page loads and unblocked in onPageFinished, so text
        // renders before pictures.
        mWebView.getSettings().setBlockNetworkImage(true);
        mWebView.setWebViewClient(new WebViewClient() {
        	/**
             * shouldOverrideUrlLoading返回true时，当页面中的超链接被点击时，系统不去处理url，由程序负责处理，
             * false表示由系统处理url(即按照正常逻辑继续往下走，直接loadurl)
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	//自定义处理
                if (url.startsWith("url-memberid:")) {
                	// For example "url-memberid:42" yields "42", which is passed to the member
                	// detail screen.
                	String memberId = url.substring("url-memberid:".length(), url.length());
                	Intent intent = new Intent(InfoReleaseDetail.this,InfoReleaseMemberDetail.class);
					intent.putExtra("infoReleaseMemberId", memberId);
					startActivity(intent);
                }
                if (url.startsWith("url-pic:")){//查看大图
                	// For example "url-pic:2" yields "2"; str2int turns it into the start position
                	// among urls, which lists every picture in picList order.
                	String position = url.substring("url-pic:".length(),url.length());
                	urls.clear();
                	for(int i= 0;i<picList.size();i++){
                		if(picList != null && picList.size() >0){
							urls.add(picList.get(i).getPicUrl());
                		}
                	}
            		//查看大图
            		Intent intent = new Intent(InfoReleaseDetail.this,PhotoViewPagerActivity.class);
            		intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urls);
            		intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, FunctionPublic.str2int(position));
            		
                	startActivity(intent);
                }
                
                // Returning true for every URL means no link ever navigates inside the WebView;
                // only the two prefixes above act.
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                
            }
            @Override
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
            	mWebView.getSettings().setBlockNetworkImage(false);
            	
            }

        });
        
        mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
			@Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading overlay stays up until the page reports full progress.
                if (newProgress == 100) {
                    load.hidden();
                }
            }
        });
        
        mWebView.loadUrl(urlStr);
	}
    @Override
	public void onClick(View v)
	{
    	int id = v.getId();
		switch (id){
			case R.id.info_detail_ll_fav:
				// A null user id means no one is logged in, so the login screen opens instead of
				// the action.
				if(getInfo().getUserId() == null){
					startActivity(new Intent(InfoReleaseDetail.this,YYGYContants.getLoginClass()));
				}else{
					// Sends the opposite of the current state; isFav and the icon change only in
					// the FAV_WHAT result.
					if(isFav){
						collectionInfo(FAV_WHAT,"0");
					}else{
						collectionInfo(FAV_WHAT,"1");
					}
				}
				break;
			case R.id.info_detail_ll_contact://联系
				if(getInfo().getUserId() == null){
					startActivity(new Intent(InfoReleaseDetail.this,YYGYContants.getLoginClass()));
				}else{
					
					// The chat screen needs selfJid, so the click stops with a notice while it is
					// still empty.
					if (StringUtil.isNull(HQCHApplication.selfJid)) {
						initToast("聊天初始化中请稍后");
						return;
					}
					
					if(detailVo != null && StringUtil.isNotNull(detailVo.getJid())){
						// The part of the jid before the first underscore is compared with a fixed
						// value; only a match opens XfPersonDetail, and any other value just logs.
						String appId = detailVo.getJid().split("_")[0];
						if(appId.equals("10737631")){
							Intent it = new Intent(InfoReleaseDetail.this,XfPersonDetail.class);
							it.putExtra("jid", detailVo.getJid());
							startActivity(it);
						}else{
							System.out.println("appid不同，不允许点击查看");
						}
					}
				}
				break;
			case R.id.info_detail_btn_back:
				this.finish();
				break;
			case R.id.info_detail_iv_more:	// 更多
				if (myMenu==null) {
					myMenu = new MyDefinedMenu(InfoReleaseDetail.this,"");	// 更多弹出层
				}
				
				if(myMenu.isShowing()) {
					myMenu.dismiss();
				}else {
					// Shown along the bottom of the window; ll_phone only supplies the window
					// token.
					myMenu.showAtLocation(ll_phone, Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.info_release_detail_phone:	//拨打电话
				if(detailVo == null){
					break;
				}
				// ACTION_DIAL opens the dialer with the number filled in, without placing the
				// call.
				Intent it = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+detailVo.getPhone()));
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
				break;
			// This popup button is relabelled "举报" in MyDefinedMenu, so this case handles reports.
			case R.id.dialog_selpic_btn_camera://举报
				Intent it3= new Intent(InfoReleaseDetail.this, TEdit.class);
				it3.putExtra("operateType", 1);
				it3.putExtra("isInfo", "1");
				it3.putExtra("infoReleaseId", infoReleaseId);
				// Request code 1 ties in with onActivityResult, which closes this screen when the
				// report screen returns RESULT_OK.
				startActivityForResult(it3, 1);
				break;
			case R.id.dialog_selpic_btn_pic:	//分享
				if(detailVo == null){
					break;
				}
				Intent it2 = new Intent(this, ShareAct.class);
				Bundle b = new Bundle();
				// For a title T this gives "\"T\" <<app name>> "; the shared link uses type=3,
				// while the screen itself loads type=2.
				b.putString("content", "\""+detailVo.getTitle()+"\" <<"+getString(R.string.app_name)+">> ");
				b.putString("targetUrl", detailVo.getUrl()+"&type=3"+("1".equals(isDelete) ? "&isDelete=1" : ""));
				
				b.putString("imgpath", "");
				
				it2.putExtras(b);
				startActivity(it2);
				
				break;
			case R.id.dialog_selpic_btn_cancel:	//取消
				myMenu.dismiss();
				break;
		}
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(requestCode == 1 && resultCode == RESULT_OK){
    		this.finish();
    	}
    }
    
	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			msg.getData();
			// The reply text sits under "soresult" and is checked against the NO_DATA and
			// WEB_ERROR values and YYGYContants.checkResult.
			String result = msg.getData().getString("soresult");
			switch (msg.what)
			{
				case GETDETAIL_WHAT:
					if(WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result))
					{
						// Shows an error with a retry; reloadData puts the loader back and sends
						// the same request again, so this handler runs once more.
						load.showError(R.string.loadfail, true,false,"255");
						load.setInterfaceRef(new IReloadDataProgress()
						{

							@Override
							public void reloadData()
							{
								load.show(R.string.loaddata, true,true,"255");
								getDetail(GETDETAIL_WHAT);
							}

						});
					}else{
						detailVo = JsonParserUtil.parseJson2Vo(result, InfoReleaseDetailVo.class);
						// "&" is appended directly: with isDelete "1", a URL "...?id=5" becomes
						// "...?id=5&type=2&isDelete=1".
						urlStr = detailVo.getUrl()+"&type=2"+("1".equals(isDelete) ? "&isDelete=1" : "");
						if("1".equals(detailVo.getIsCollection())){
							isFav = true;
							iv_fav.setImageResource(R.drawable.icon_fav_checked);
						}else{
							isFav = false;
							iv_fav.setImageResource(R.drawable.icon_fav_gray);
						}
						// Cleared before addAll so that a repeated load does not duplicate
						// pictures.
						picList.clear();
						picList.addAll(detailVo.getPicList());
						if(detailVo != null){
							initWebView();
						}
					}
					break;
				case FAV_WHAT:
					// The failure and success texts are chosen from isFav before it flips; only a
					// passing check toggles the flag and icon.
					if(checkResult(result, isFav ? "取消收藏失败":"收藏失败",isFav ? "取消收藏成功":"收藏成功")){
						if(isFav){
							isFav = false;
							iv_fav.setImageResource(R.drawable.icon_fav_gray);
						}else{
							isFav = true;
							iv_fav.setImageResource(R.drawable.icon_fav_checked);
						}
						
					}
					break;
			}
		}
	}
	
    /**
     * 弹出菜单
     *
     */
    class MyDefinedMenu extends PopupWindow {
    	
    	/**
    	 * Inflates dialog_selpic, hides its title, relabels the first two buttons as report and
    	 * share, and routes all three buttons to the activity's onClick. It is full width with
    	 * wrapped height, and touches outside it count.
    	 */
    	public MyDefinedMenu(Context context,String menuTitle) {
    		super(context);
    		
    		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View myView = inflater.inflate(R.layout.dialog_selpic, null);
    		
    		tv_title = (TextView) myView.findViewById(R.id.xf_tv);
    		tv_title.setVisibility(View.GONE);
    		btn_report = (Button) myView.findViewById(R.id.dialog_selpic_btn_camera);
    		btn_share = (Button) myView.findViewById(R.id.dialog_selpic_btn_pic);
    		btn_cancel = (Button) myView.findViewById(R.id.dialog_selpic_btn_cancel);
    		
    		btn_report.setText("举报");
			btn_share.setText("分享");
    		ButtonColorFilter.setButtonFocusChanged(btn_cancel);
			ButtonColorFilter.setButtonFocusChanged(btn_report);
			ButtonColorFilter.setButtonFocusChanged(btn_share);
    		btn_report.setOnClickListener(InfoReleaseDetail.this);
			btn_share.setOnClickListener(InfoReleaseDetail.this);	// 分享点击监听
			btn_cancel.setOnClickListener(InfoReleaseDetail.this);
    		
    		setBackgroundDrawable(null);
    		setContentView(myView);
    		setWidth(LayoutParams.MATCH_PARENT);
    		setHeight(LayoutParams.WRAP_CONTENT);
    		setOutsideTouchable(true);
    		setTouchable(true);
    	}
    }
	@Override
	 public void onDestroy()
	   {
	     super.onDestroy();
	     
	     if(mWebView != null)
	     {
	    	 // The cache is cleared before destroy, which releases the WebView when the activity
	    	 // ends.
	    	 mWebView.clearCache(true);
	     	mWebView.destroy();
	     	
	     }
	   }
}

/*
 * Runs a search screen for one source: onCreate reads the entry described by the "json" intent
 * extra, resolves its sourceId, hashes the "functionJson" extra to key the stored search history,
 * then asks the server for hot keywords and result tabs. MyHandler receives that reply and builds
 * keyword rows, two-column history rows, and one tab cell with one pull-down list per tab, then
 * shows the hot-key panel. A search (Enter, a hot keyword or a history entry) sets
 * currentSearchKey, resets every category's page counter and list, and switches to the results
 * area; if there is at least one tab, it selects tab 0, which fetches page 1 for that tab's
 * category. Each category has a page counter, a result list and an adapter created on its first
 * parsed reply. Its search method, its MyHandler case and its itemClick branch all share these.
 * Pull-down refresh resets the counter to 1, and scrolling to the footer requests the counter's
 * current page.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.file.AdvanceSearchHistory2File;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.BaseReturnVo;
import cn.cyrenia.mcd.vo.dyn.Dyn3012HotKeyVo;
import cn.cyrenia.mcd.vo.dyn.Dyn3012ReturnNewsVo;
import cn.cyrenia.mcd.vo.dyn.Dyn3012ReturnProductVo;
import cn.cyrenia.mcd.vo.dyn.Dyn3012ReturnShopVo;
import cn.cyrenia.mcd.vo.dyn.Dyn3012ReturnTiebaVo;
import cn.cyrenia.mcd.vo.dyn.Dyn3012SearchHistoryVo;
import cn.cyrenia.mcd.vo.dyn.Dyn3012TabVo;
import cn.cyrenia.mcd.vo.dyn.Dyn3012Vo;
import cn.cyrenia.mcd.vo.dyn.Dyn5007ReturnVo;
import cn.cyrenia.mcd.vo.free.SortListItemVo;
import cn.cyrenia.mcd.vo.inforelease.InfoListBaseVo;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceInfoVo;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceShopInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataListView;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.infoRelease.InfoReleaseDetail;
import cn.cyrenia.vertify.activity.infoRelease.adapter.InfoListAdapter;
import cn.cyrenia.vertify.activity.reserve.liveService.FreeShopDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceDetailHome;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveServiceBaseAdapter;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveServiceShopBaseAdapter;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;
import cn.cyrenia.vertify.activity.tieba.TCommentList;
import cn.cyrenia.vertify.activity.tieba.TTopicDetail;
import cn.cyrenia.vertify.adapter.DynPayReadBuylistAdapter;
import cn.cyrenia.vertify.adapter.DynSearch3012NewsAdapter;
import cn.cyrenia.vertify.adapter.DynSearch3012ProductAdapter;
import cn.cyrenia.vertify.adapter.DynSearch3012ShopAdapter;
import cn.cyrenia.vertify.adapter.DynSearch3012TiebaAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 高级搜索或者资源内搜索
 */
public class DynAdvanceSearch3012Act extends BaseAct implements View.OnKeyListener,View.OnClickListener{
	 /**
	  * Every network reply comes back as a Message on this handler. It is created in initWidget
	  * before getHotKey sends the first request, so no request is made before initWidget runs.
	  */
	 private MyHandler handler;
	 
	 /**
	  * Shown before each request and hidden by every search case in MyHandler. For a failed
	  * hot-key request it shows an error with a reload callback instead.
	  */
	 private LoadDataProgress load;//数据加载
	 private EditText et_keyword;//输入框
	 private Button btn_cancel;//取消按钮（取消搜索并返回之前界面）
	 private Button btn_clear;//清空输入框按钮
	 /**
	  * Deletes the stored history for this function's hash and then redraws the history section.
	  */
	 private Button btn_clearHistory;
	 
	 /**
	  * Its background is tinted with the application's top colour, the same colour used to
	  * highlight the selected tab.
	  */
	 private RelativeLayout rel_search;
 	 private LinearLayout ll_title_searchhistory;//搜索历史标题view
	 private TextView tv_line_searchhistory,tv_title_hotkey,tv_line_hotkey,tv_line2_hotkey;//横线
	 
	 /**
	  * Rebuilt from the history file by each initHistoryCell call; old rows are removed first.
	  */
	 private LinearLayout ll_searchhistory;//历史
	 /**
	  * Filled once by initHotKeyCell with horizontal rows of keyword cells.
	  */
	 private LinearLayout ll_hotkey;//热搜关键字
	 /**
	  * Holds one inflated cell per tab in tabList order. It is hidden along with its scroll view
	  * when there is only one tab.
	  */
	 private LinearLayout ll_tab;//栏目标签
	 private HorizontalScrollView horizenSv_tab;//标签滚动
	 /**
	  * Holds every tab's list stacked on top of each other, and only the current tab's list is
	  * made visible. Its visibility also marks that results are on screen, which the cancel button
	  * and the back key check.
	  */
	 private FrameLayout fra_list;//list
	 /**
	  * Visible while the hot-key and history panel is showing. openKeyBoard shows the soft
	  * keyboard only in that state.
	  */
	 private ScrollView scroll_hotkey;//热搜
	 
	 /**
	  * Each of these lists stays null until initTab creates it for a tab of that type. Requests
	  * for a category are only issued from that tab's list or from selecting that tab, so the
	  * matching MyHandler case always finds it created.
	  */
	 private LoadDataListView list_news;
	 private LoadDataListView list_product;
	 private LoadDataListView list_shop;
	 private LoadDataListView list_tieba;
	 private LoadDataListView list_pay;
	 private LoadDataListView list_info;
	 private LoadDataListView list_service;
	 private LoadDataListView list_serviceShop;
	 
	 /**
	  * Next page to request for each category. A value of 1 means no full page has been added
	  * since the last reset. MyHandler raises it by one only when a reply holds exactly pageSize
	  * items, and startSearch and refData set it back to 1.
	  */
	 private int currentPage_news = 1;
	 private int currentPage_product = 1;
	 private int currentPage_shop = 1;
	 private int currentPage_tieba = 1;
	 private int currentPage_payread = 1;
	 private int currentPage_info= 1;
	 private int currentPage_service = 1;
	 private int currentPage_serviceShop = 1;
	 
	 /**
	  * Created in MyHandler on the first reply that is parsed rather than treated as a failure. A
	  * null adapter therefore means that list has never been filled, and the failure check uses
	  * this.
	  */
	 private DynSearch3012NewsAdapter newsAdapter;
	 private DynSearch3012ProductAdapter productAdapter;
	 private DynSearch3012ShopAdapter shopAdapter;
	 private DynSearch3012TiebaAdapter tiebaAdapter;
	 private DynPayReadBuylistAdapter payAdapter;
	 private InfoListAdapter infoAdapter;
	 private LiveServiceBaseAdapter serviceAdapter;
	 private LiveServiceShopBaseAdapter serviceShopAdapter;
	 
	 /**
	  * Backing data for the adapters. Each one is cleared for page 1, appended to for later pages,
	  * and followed by notifyDataSetChanged. itemClick reads rows from these lists by position.
	  */
	 private ArrayList<Dyn3012ReturnNewsVo> newsList = new ArrayList<Dyn3012ReturnNewsVo>();
	 private ArrayList<Dyn3012ReturnProductVo> productList = new ArrayList<Dyn3012ReturnProductVo>();
	 private ArrayList<Dyn3012ReturnShopVo> shopList = new ArrayList<Dyn3012ReturnShopVo>();
	 private ArrayList<Dyn3012ReturnTiebaVo> tiebaList = new ArrayList<Dyn3012ReturnTiebaVo>();
	 private ArrayList<SortListItemVo> payList = new ArrayList<SortListItemVo>();
	 private ArrayList<InfoListBaseVo> infoList = new ArrayList<InfoListBaseVo>();
	 private ArrayList<LiveServiceInfoVo> serviceList = new ArrayList<LiveServiceInfoVo>();
	 private ArrayList<LiveServiceShopInfoVo> serviceShopList = new ArrayList<LiveServiceShopInfoVo>();
	 
	 /**
	  * Message codes that MyHandler switches on. searchPay, searchInfo, searchService and
	  * searchServiceShop pass on the code they are given, while the other search methods always
	  * use their own constant.
	  */
	 private static final int WHAT_GETHOTKEY = 1;
	 private static final int WHAT_SEARCH_NEWS = 2;
	 private static final int WHAT_SEARCH_PRODUCT = 3;
	 private static final int WHAT_SEARCH_SHOP = 4;
	 private static final int WHAT_SEARCH_TIEBA = 5;
	 private static final int WHAT_SEARCH_PAYREAD = 6;
	 private static final int WHAT_SEARCH_INFO = 7;
	 private static final int WHAT_SEARCH_SERVICE = 8;
	 private static final int WHAT_SEARCH_SERVICESHOP = 9;
	 
	 /**
	  * Tab types as returned by Dyn3012TabVo.getTabType. They do not line up with the WHAT_ codes:
	  * for example, a service shop tab is 7 here, but its message code is 9. So a tab type must
	  * never be passed where a message code is expected.
	  */
	 private static final int TABTYPE_NEWS = 1;
	 private static final int TABTYPE_PRODUCT = 2;
	 private static final int TABTYPE_SHOP = 3;
	 private static final int TABTYPE_TIEBA = 4;
	 private static final int TABTYPE_PAYREAD = 5;
	 private static final int TABTYPE_INFO = 6;
	 private static final int TABTYPE_SERVICESHOP = 7;
	 private static final int TABTYPE_SERVICE = 8;
	 
	 /**资源内搜索；高级搜索页面传递的实体信息**/
	 private Dyn3012Vo pageItemVo;
	 
	 /**
	  * Both hotKeyList and tabList are parsed from the reply to the hot-key request, from
	  * "keyArray" and "tabArray".
	  */
	 private ArrayList<Dyn3012HotKeyVo> hotKeyList;//热搜列表
	 private ArrayList<Dyn3012TabVo> tabList;//栏目列表
	 /**
	  * Re-read from the history file each time the history section is rebuilt.
	  */
	 private ArrayList<Dyn3012SearchHistoryVo> historyList;//历史列表
	  
	 /**
	  * MD5 of the "functionJson" extra. All history reads, saves and clears pass it, so each entry
	  * point keeps its own history.
	  */
	 private String mfunctionJsonMD5;

	 //屏幕缩放后转化的值（1，10，30，20）
	 private int margin_1 = PublicUtil.dip2px(1);
	 /**
	  * These fields are converted to pixels once, when the activity is constructed.
	  */
	 private int margin_10 = PublicUtil.dip2px(10);
	 private int margin_30 = PublicUtil.dip2px(30);
	 private int margin_20 = PublicUtil.dip2px(20);
	 
	 /**
	  * arr_tabNames and arr_bottomLines get one entry per tab in tabList order, so tab index i
	  * maps to element i. arr_list gets an entry only for tab types that initTab recognises.
	  */
	 private ArrayList<TextView> arr_tabNames = new ArrayList<TextView>();
	 private ArrayList<TextView> arr_bottomLines = new ArrayList<TextView>();
	 private ArrayList<LoadDataListView> arr_list = new ArrayList<LoadDataListView>();
	 
	 /**
	  * A value of -1 means no tab is selected. startSearch resets it so that changeTabStyle(0)
	  * counts as a change and reloads tab 0 even when tab 0 was already showing.
	  */
	 private int currentTabIndex = -1;
	 
	 /**
	  * Sent as the keyword by every search method. It is set by Enter, a hot keyword or a history
	  * tap, and set to null when the screen returns to the hot-key panel.
	  */
	 private String currentSearchKey = null;
	 /**
	  * onKey does not look at the event action, so each Enter event it receives adds one. The
	  * search starts on the second event, and the count then goes back to zero.
	  */
	 private int keyLisTag = 0;//回车键计数，满两次时才搜索
	 /**
	  * Without the "json" extra, nothing is set up and the activity closes at once.
	  */
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dyn_search3012);
		
		String pageItemStr = getIntent().getStringExtra("json");
		if(pageItemStr != null){
			// The parsed entry supplies the sourceId that every request sends. The multi-source
			// step below may replace that sourceId.
			pageItemVo= JsonParserUtil.parseJson2Vo(pageItemStr, Dyn3012Vo.class);
			
			//此处进行多行业处理  
			if("1".equals(pageItemVo.getIsMultiSource())&&pageItemVo.getMultiSource()!=null){
				// For a multi-source entry, the loop looks for the element whose id equals the
				// user's selected data id and uses that element's sourceId. It stops at the first
				// match; if nothing matches, or the selected id is null, the sourceId from the
				// JSON stays unchanged.
				ClientInitInfoHelpler helper = new ClientInitInfoHelpler(mContext, "YOUR_APP_ID");
				String dataId = helper.getUserSelectDataId();
				for (int i = 0; i < pageItemVo.getMultiSource().size(); i++) {
					if(dataId!=null&&dataId.equals(pageItemVo.getMultiSource().get(i).getId())){
						pageItemVo.setSourceId(pageItemVo.getMultiSource().get(i).getSourceId());
						break;
					}
				}
			}
			
			// This hash keys the history file. If the history was stored under a different hash,
			// the user would see another entry point's history.
			mfunctionJsonMD5 = PublicUtil.getMD5Str(getIntent().getStringExtra(
					"functionJson"));
			// initWidget also sends the hot-key request. The return skips the finish call below.
			initWidget();
			return;
		}
		this.finish();
	}
	
 	 /**
 	  * Binds the views, wires the listeners and sends the hot-key request last, once the handler
 	  * and all the views that its reply touches exist.
 	  */
 	 private void initWidget(){
 		 handler = new MyHandler();
 		 
 		 load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
 		 et_keyword = (EditText) findViewById(R.id.search3012_et_keyword);
 		 btn_cancel = (Button) findViewById(R.id.search3012_btn_cancel);
 		 btn_clear = (Button) findViewById(R.id.search3012_btn_clear);
 		 // Kept hidden until textWatcher sees non-empty text in the input box.
 		 btn_clear.setVisibility(View.GONE);
 		 btn_clearHistory = (Button) findViewById(R.id.search3012_btn_clearHistory);
 		 rel_search = (RelativeLayout)this.findViewById(R.id.search3012_rel_search);
 		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,rel_search);
 		 
 		 
 		 tv_title_hotkey = (TextView) findViewById(R.id.search3012_tv_title_hotkey);
 		 tv_line_hotkey = (TextView) findViewById(R.id.search3012_tv_line_hotkey);
 		 tv_line2_hotkey = (TextView) findViewById(R.id.search3012_tv_line2_hotkey);
 		 ll_hotkey = (LinearLayout) findViewById(R.id.search3012_ll_hotkey);
 		 
 	 	 ll_title_searchhistory = (LinearLayout) findViewById(R.id.search3012_ll_title_searchhistory);
 		 tv_line_searchhistory = (TextView) findViewById(R.id.search3012_tv_line_searchhistory);
 		 ll_searchhistory = (LinearLayout) findViewById(R.id.search3012_ll_searchhistory);
 		 
		 fra_list = (FrameLayout) findViewById(R.id.search3012_fra_list);
		 ll_tab = (LinearLayout) findViewById(R.id.search3012_ll_tab);
		 horizenSv_tab = (HorizontalScrollView) findViewById(R.id.search3012_scrollview_tab);
		 scroll_hotkey = (ScrollView) findViewById(R.id.search3012_scroll_hotkey);
 		  
 		 // Tab cells use weight 1, so a screen-wide minimum spreads a few tabs across the full
 		 // width.
 		 ll_tab.setMinimumWidth(YYGYContants.screenWidth);
 		 // Enter presses in the input box go to onKey, which starts the search.
 		 et_keyword.setOnKeyListener(this);
		 btn_cancel.setOnClickListener(this);
		 btn_clear.setOnClickListener(this);
		 btn_clearHistory.setOnClickListener(this);
 		 et_keyword.addTextChangedListener(textWatcher);
 		 getHotKey();
 	 }
 	 
 	/**
	  * 弹出输入法 
	  */
	private void openKeyBoard()
	{
		// The input box gets focus at once, while the keyboard is requested 500 ms later.
		et_keyword.requestFocus();
		// The task runs once on the Timer's own thread. Cancelling the timer inside the task ends
		// that timer after this single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				timer.cancel();
				// 热搜是显示状态时才显示键盘
				if (scroll_hotkey.getVisibility() == View.VISIBLE)
				{
					InputMethodManager imm = (InputMethodManager) et_keyword.getContext()
							.getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(et_keyword, 0);
				}
			}
		}, 500);
	}
 
 	/**
 	 * Clears every category's results and selects tab 0, and that selection performs the fetch.
 	 * For example, currentTabIndex becomes -1 and currentPage_news becomes 1, so changeTabStyle(0)
 	 * sees a changed index and requests page 1 if tab 0 is the news tab.
 	 */
 	private void startSearch(String keyword){
 		changeHotKeyAndResult(false);
 		// Setting the text also fires textWatcher, so the clear button appears for a non-empty
 		// keyword.
 		et_keyword.setText(keyword);
 		
 		currentPage_news = 1;
 		currentPage_product = 1;
 		currentPage_shop = 1;
 		currentPage_tieba = 1;
 		currentPage_payread = 1;
 		currentPage_info= 1;
 		currentPage_service = 1;
 		currentPage_serviceShop = 1;
 		// Without this reset, changeTabStyle(0) would treat tab 0 as already selected and fetch
 		// nothing when tab 0 was the last one viewed.
 		currentTabIndex = -1;
 		
 		newsList.clear();
 		productList.clear();
 		shopList.clear();
 		tiebaList.clear();
 		payList.clear();
 		infoList.clear();
 		serviceList.clear();
 		serviceShopList.clear();
 		
 		// Adapters are created lazily, so only lists that have been shown before need to be told
 		// they are now empty.
 		if(newsAdapter != null){
 			newsAdapter.notifyDataSetChanged();
 		}
 		if(productAdapter != null){
 			productAdapter.notifyDataSetChanged();
 		}
 		if(shopAdapter != null){
 			shopAdapter.notifyDataSetChanged();
 		}
 		if(tiebaAdapter != null){
 			tiebaAdapter.notifyDataSetChanged();
 		}
 		if(payAdapter != null){
 			payAdapter.notifyDataSetChanged();
 		}
 		if(infoAdapter != null){
 			infoAdapter.notifyDataSetChanged();
 		}
 		if(serviceShopAdapter != null){
 			serviceShopAdapter.notifyDataSetChanged();
 		}
 		if(serviceAdapter != null){
 			serviceAdapter.notifyDataSetChanged();
 		}
 		
 		// With no tabs, there are no lists to fill and no request is sent. The screen then only
 		// switches to the empty results area.
 		if(tabList != null && tabList.size()>0){
 			PublicUtil.closeKeyBoard(this);
 			changeTabStyle(0);
 		}
 	}
 	 
	 @SuppressLint("HandlerLeak")
	private void getHotKey(){
		 Map<String,Object> map = new HashMap<String, Object>();
		 map.put("sourceId", pageItemVo.getSourceId());
		 map.put("appId", "YOUR_APP_ID");
		 WebServicePool mWebServicePool = new WebServicePool(WHAT_GETHOTKEY,this.handler, "json", PublicUtil.map2Json(map),"http://ws.appservice.example", YYGYContants.UPDATA_BUSINESS,"advancedSearchHotKey");
			mWebServicePool.doRequest(mWebServicePool);
	 }
	 
	 /**
	  * Requests one page of product results with a fixed page size of 20. The keyword is
	  * currentSearchKey.
	  */
	 private void searchProduct(int currPage,int what){
		 Map<String,Object> map = new HashMap<String, Object>();
		 map.put("sourceId", pageItemVo.getSourceId());
		 map.put("appId", "YOUR_APP_ID");
		 map.put("currPage", currPage);
		 map.put("pageSize", 20);
		 map.put("keyword", currentSearchKey);
		 WebServicePool mWebServicePool = new WebServicePool(WHAT_SEARCH_PRODUCT,this.handler, "json", PublicUtil.map2Json(map),"http://ws.appservice.example", YYGYContants.UPDATA_BUSINESS,"advancedSearchProduct");
			mWebServicePool.doRequest(mWebServicePool);
	 }
 	
	 /**
	  * Sends the pageSize field as the page size. MyHandler compares the reply's size against that
	  * same field to decide whether to advance the counter.
	  */
	 private void searchNews(int currPage,int what){
		 Log.e("CGG", "33");
		 Map<String,Object> map = new HashMap<String, Object>();
		 map.put("appId", "YOUR_APP_ID");
		 map.put("currPage", currPage);
		 map.put("pageSize", pageSize);
		 map.put("keyword", currentSearchKey);
		 map.put("sourceId", pageItemVo.getSourceId());
		 WebServicePool mWebServicePool = new WebServicePool(WHAT_SEARCH_NEWS,this.handler, "json", PublicUtil.map2Json(map),"http://ws.appservice.example", YYGYContants.UPDATA_BUSINESS,"advancedSearchInfo");
			mWebServicePool.doRequest(mWebServicePool);
	 }
	 
	 /**
	  * Request for forum search results; the reply is parsed from "searchResultArray".
	  */
	 private void searchTieba(int currPage,int what){
		 Map<String,Object> map = new HashMap<String, Object>();
		 map.put("appId", "YOUR_APP_ID");
		 map.put("currPage", currPage);
		 map.put("pageSize", pageSize);
		 map.put("keyword", currentSearchKey);
		 map.put("sourceId", pageItemVo.getSourceId());
		 WebServicePool mWebServicePool = new WebServicePool(WHAT_SEARCH_TIEBA,this.handler, "json", PublicUtil.map2Json(map),"http://ws.appservice.example", YYGYContants.UPDATA_BUSINESS,"advancedSearchTieba");
			mWebServicePool.doRequest(mWebServicePool);
	 }
	 
	 /**
	  * Uses the paid-reading service rather than the business service, and replies with the code
	  * it is given.
	  */
	 private void searchPay(int currPage,int what){
		 Map<String,Object> map = new HashMap<String, Object>();
		 map.put("appId", "YOUR_APP_ID");
		 map.put("currPage", currPage);
		 map.put("pageSize", pageSize);
		 map.put("keyword", currentSearchKey);
		 map.put("sourceId", pageItemVo.getSourceId());
		 WebServicePool mWebServicePool = new WebServicePool(what,this.handler, "json", PublicUtil.map2Json(map),"http://ws.appservice.example", YYGYContants.PAY_READ_BASE,"advancedSearchPayRead");
			mWebServicePool.doRequest(mWebServicePool);
	 }
	 
	 /**
	  * Uses the info-release service. Its reply list is read from "infoReleaseList" rather than
	  * "searchResultArray".
	  */
	 private void searchInfo(int currPage,int what){
		 Map<String,Object> map = new HashMap<String, Object>();
		 map.put("appId", "YOUR_APP_ID");
		 map.put("currPage", currPage);
		 map.put("pageSize", pageSize);
		 map.put("keyword", currentSearchKey);
		 map.put("sourceId", pageItemVo.getSourceId());
		 WebServicePool mWebServicePool = new WebServicePool(what,this.handler, "json", PublicUtil.map2Json(map),"http://ws.appservice.example", YYGYContants.INFO_RELEASE_BASE,"advancedSearchInfoRelease");
			mWebServicePool.doRequest(mWebServicePool);
	 }
	 
	 /**
	  * The argument order is (what, currPage), the reverse of the other search methods. The
	  * keyword goes under "keyWord" with a capital W.
	  */
	 private void searchService(int what,int currPage){
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("appId", "YOUR_APP_ID");
			map.put("sourceId", pageItemVo.getSourceId());
			map.put("keyWord", currentSearchKey);
			map.put("currPage", currPage);
			map.put("pageSize", 20);
			WebServicePool mWebServicePool = new WebServicePool(what,this.handler, "json", map2Json(map),"http://ws.appservice.example", YYGYContants.LIVESERVICE_BASE,"getLiveServiceList");
			mWebServicePool.doRequest(mWebServicePool);
	 }
	 
	 /**
	  * Same request shape as searchService, against the service-shop list method. Its reply list
	  * is read from "serviceShopList".
	  */
	 private void searchServiceShop(int what,int currPage){
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("appId", "YOUR_APP_ID");
			map.put("sourceId", pageItemVo.getSourceId());
			map.put("keyWord", currentSearchKey);
			map.put("currPage", currPage);
			map.put("pageSize", 20);
			WebServicePool mWebServicePool = new WebServicePool(what,this.handler, "json", map2Json(map),"http://ws.appservice.example", YYGYContants.LIVESERVICE_BASE,"getLiveServiceShopList");
			mWebServicePool.doRequest(mWebServicePool);
	 }
 	 
	 /**
	  * Only the shop search also sends YYGYContants.LOCATION with the keyword.
	  */
	 private void searchShop(int currPage,int what){
		 Map<String,Object> map = new HashMap<String, Object>();
		 map.put("appId", "YOUR_APP_ID");
		 map.put("currPage", currPage);
		 map.put("pageSize", pageSize);
		 map.put("location", YYGYContants.LOCATION);
		 map.put("keyword", currentSearchKey);
		 map.put("sourceId", pageItemVo.getSourceId());
		 WebServicePool mWebServicePool = new WebServicePool(WHAT_SEARCH_SHOP,this.handler, "json", PublicUtil.map2Json(map),"http://ws.appservice.example", YYGYContants.UPDATA_BUSINESS,"advancedSearchShop");
			mWebServicePool.doRequest(mWebServicePool);
	 }
	 
	 /**
	  * Chooses between the empty-state message and the list, then updates the list footer. The
	  * footer takes the total from the first item's getCount. For example, a count of 45 with 20
	  * rows loaded gives onFootNodata(45, 20).
	  */
	 private void setListDataResult(final ArrayList<? extends BaseReturnVo> list,LoadDataListView listView){
		 if(list.size()==0){
			 // The message quotes the keyword, so an empty result names what was searched.
			 listView.showNull("没有搜索到\""+currentSearchKey+"\"相关数据");
		 }else{
			 listView.showList();
		 }
			if(list!=null&&list.size()>0){
				listView.getListView().onFootNodata(list.get(0).getCount(), list.size());
			}else {
				listView.getListView().onFootNodata(0, 0);
			}
	 }
	 
	/**
	 * Runs on the main thread, so it can touch views directly. It sorts each reply by message code
	 * into the hot-key setup or into one category's list.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 // The reply body is the "soresult" string. WebServiceRequest.NO_DATA and WEB_ERROR
			 // mark a failed request instead of JSON.
			 String resultStr =msg.getData().getString("soresult");
			switch (msg.what) {
			case WHAT_GETHOTKEY:
				// A failed hot-key request shows an error whose reload button repeats the request,
				// because the screen has nothing to show without tabs.
				if(WebServiceRequest.NO_DATA.equals(resultStr)|| WebServiceRequest.WEB_ERROR.equals(resultStr)){
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							getHotKey();
						}
					});
				}else{
					load.hidden();
					// A reply that fails checkResult gets the same error and reload path as a
					// transport failure.
					if(checkResult(resultStr, "获取数据失败,请重试")){
					 	Type type = new TypeToken<ArrayList<Dyn3012HotKeyVo>>() {
						}.getType();
						// Keywords and tabs come from the same reply under different keys.
						hotKeyList = JsonParserDyn.parseItem2Vo(resultStr, type, "keyArray");
						type = new TypeToken<ArrayList<Dyn3012TabVo>>() {
						}.getType();
						tabList = JsonParserDyn.parseItem2Vo(resultStr, type, "tabArray");
						
						// The order matters: the cells and tabs must exist before the panel is
						// shown. changeHotKeyAndResult(true) must also run before openKeyBoard,
						// which opens the keyboard only when the hot-key panel is visible.
						initHotKeyCell();
						initHistoryCell();
						initTab();
						
						changeHotKeyAndResult(true);
						
						openKeyBoard();
						
						
					}else {
						load.showError(R.string.loadfail, true, false, "255");
						load.setInterfaceRef(new IReloadDataProgress() {
							@Override
							public void reloadData() {
								getHotKey();
							}
						});
					}
				}
				break;
			case WHAT_SEARCH_NEWS:
				// This pattern repeats for every category. The loader and pull-down header are
				// cleared whether the reply succeeded or failed, so the list never stays in a
				// refreshing state.
				load.hidden();
				fra_list.setVisibility(View.VISIBLE);
				list_news.getListView().onHeadRefreshComplete();
				// The retry message is shown when this list has never been filled or page 1 (a
				// refresh or a new keyword) failed. A later page that fails goes through parsing
				// instead; it yields no items, so the rows already loaded stay on screen.
				if((newsAdapter == null || currentPage_news == 1) && (WebServiceRequest.NO_DATA.equals(resultStr) || WebServiceRequest.WEB_ERROR.equals(resultStr))){
					
					list_news.showNull("搜索失败，点击重试");
				}else {
					ArrayList<Dyn3012ReturnNewsVo> rootNode;
					
					 Type type = new TypeToken<ArrayList<Dyn3012ReturnNewsVo>>() {
					 }.getType();
					 // Reads the rows from "searchResultArray", using "count" as the total. A
					 // reply that parses to nothing leaves rootNode null or empty, and then no
					 // rows are added.
					 rootNode = JsonParserDyn.parseJson2List(resultStr, type, "searchResultArray", "count");
					
					// Page 1 replaces the old rows, which covers both a new keyword and a
					// pull-down refresh.
					if (currentPage_news == 1) {
						newsList.clear();
					}
					
					// 当前所请求的页面有数据要加载
					if (rootNode != null && rootNode.size() > 0) {
						newsList.addAll(rootNode);
						if (rootNode.size() == pageSize) {// 如果返回数据条数和约定的条数一致，则显示加载更多字样
							// For example, with the counter at 1, a reply holding pageSize rows
							// raises it to 2, so the next footer request asks for page 2. A
							// shorter reply leaves the counter where it is.
							currentPage_news++;
						}
					}
					
					// The adapter is built on the first parsed reply and only notified afterwards.
					if(newsAdapter == null){
						newsAdapter = new DynSearch3012NewsAdapter(mContext, newsList);
						list_news.getListView().setAdapter(newsAdapter);
					}else{
						newsAdapter.notifyDataSetChanged();
					}
					
					setListDataResult(newsList, list_news);
				}
				break;
			// Product results use the same flow as the news case, with their own counter, list and
			// adapter.
			case WHAT_SEARCH_PRODUCT:
				load.hidden();
				fra_list.setVisibility(View.VISIBLE);
				list_product.getListView().onHeadRefreshComplete();
				if((productAdapter == null || currentPage_product == 1) && (WebServiceRequest.NO_DATA.equals(resultStr) || WebServiceRequest.WEB_ERROR.equals(resultStr))){
					
					list_product.showNull("搜索失败，点击重试");
				}else {
					ArrayList<Dyn3012ReturnProductVo> rootNode;
					
					 Type type = new TypeToken<ArrayList<Dyn3012ReturnProductVo>>() {
					 }.getType();
					 rootNode = JsonParserDyn.parseJson2List(resultStr, type, "searchResultArray", "count");
					
					if (currentPage_product == 1) {
						productList.clear();
					}
					
					// 当前所请求的页面有数据要加载
					if (rootNode != null && rootNode.size() > 0) {
						productList.addAll(rootNode);
						if (rootNode.size() == pageSize) {// 如果返回数据条数和约定的条数一致，则显示加载更多字样
							currentPage_product++;
						}
					}
					
					if(productAdapter == null){
						productAdapter = new DynSearch3012ProductAdapter(mContext, productList);
						list_product.getListView().setAdapter(productAdapter);
					}else{
						productAdapter.notifyDataSetChanged();
					}
					
					setListDataResult(productList, list_product);
				}
				break;
			// Shop results follow the same flow, reading rows from "searchResultArray".
			case WHAT_SEARCH_SHOP:
				load.hidden();
				fra_list.setVisibility(View.VISIBLE);
				list_shop.getListView().onHeadRefreshComplete();
				if((shopAdapter == null || currentPage_shop == 1) && (WebServiceRequest.NO_DATA.equals(resultStr) || WebServiceRequest.WEB_ERROR.equals(resultStr))){
					
					list_shop.showNull("搜索失败，点击重试");
				}else {
					ArrayList<Dyn3012ReturnShopVo> rootNode;
					
					 Type type = new TypeToken<ArrayList<Dyn3012ReturnShopVo>>() {
					 }.getType();
					 rootNode = JsonParserDyn.parseJson2List(resultStr, type, "searchResultArray", "count");
					
					if (currentPage_shop == 1) {
						shopList.clear();
					}
					
					// 当前所请求的页面有数据要加载
					if (rootNode != null && rootNode.size() > 0) {
						shopList.addAll(rootNode);
						if (rootNode.size() == pageSize) {// 如果返回数据条数和约定的条数一致，则显示加载更多字样
							currentPage_shop++;
						}
					}
					
					if(shopAdapter == null){
						shopAdapter = new DynSearch3012ShopAdapter(mContext, shopList);
						list_shop.getListView().setAdapter(shopAdapter);
					}else{
						shopAdapter.notifyDataSetChanged();
					}
					
					setListDataResult(shopList, list_shop);
				}
				break;
			// Forum results follow the same flow. itemClick later reads each row's result type to
			// pick the screen to open.
			case WHAT_SEARCH_TIEBA:
				load.hidden();
				fra_list.setVisibility(View.VISIBLE);
				list_tieba.getListView().onHeadRefreshComplete();
				if((tiebaAdapter == null || currentPage_tieba == 1) && (WebServiceRequest.NO_DATA.equals(resultStr) || WebServiceRequest.WEB_ERROR.equals(resultStr))){
					
					list_tieba.showNull("搜索失败，点击重试");
				}else {
					ArrayList<Dyn3012ReturnTiebaVo> rootNode;
					
					 Type type = new TypeToken<ArrayList<Dyn3012ReturnTiebaVo>>() {
					 }.getType();
					 rootNode = JsonParserDyn.parseJson2List(resultStr, type, "searchResultArray", "count");
					
					if (currentPage_tieba == 1) {
						tiebaList.clear();
					}
					
					// 当前所请求的页面有数据要加载
					if (rootNode != null && rootNode.size() > 0) {
						tiebaList.addAll(rootNode);
						if (rootNode.size() == pageSize) {// 如果返回数据条数和约定的条数一致，则显示加载更多字样
							currentPage_tieba++;
						}
					}
					
					if(tiebaAdapter == null){
						tiebaAdapter = new DynSearch3012TiebaAdapter(mContext, tiebaList);
						list_tieba.getListView().setAdapter(tiebaAdapter);
					}else{
						tiebaAdapter.notifyDataSetChanged();
					}
					
					setListDataResult(tiebaList, list_tieba);
				}
				break;
			// Paid-reading results follow the same flow. itemClick uses the rows' pay type and
			// source type.
			case WHAT_SEARCH_PAYREAD:
				load.hidden();
				fra_list.setVisibility(View.VISIBLE);
				list_pay.getListView().onHeadRefreshComplete();
				if((payAdapter == null || currentPage_payread == 1) && (WebServiceRequest.NO_DATA.equals(resultStr) || WebServiceRequest.WEB_ERROR.equals(resultStr))){
					
					list_pay.showNull("搜索失败，点击重试");
				}else {
					ArrayList<SortListItemVo> rootNode;
					
					 Type type = new TypeToken<ArrayList<SortListItemVo>>() {
					 }.getType();
					 rootNode = JsonParserDyn.parseJson2List(resultStr, type, "searchResultArray", "count");
					
					if (currentPage_payread == 1) {
						payList.clear();
					}
					
					// 当前所请求的页面有数据要加载
					if (rootNode != null && rootNode.size() > 0) {
						payList.addAll(rootNode);
						if (rootNode.size() == pageSize) {// 如果返回数据条数和约定的条数一致，则显示加载更多字样
							currentPage_payread++;
						}
					}
					
					if(payAdapter == null){
						payAdapter = new DynPayReadBuylistAdapter(mContext, payList);
						list_pay.getListView().setAdapter(payAdapter);
					}else{
						payAdapter.notifyDataSetChanged();
					}
					
					setListDataResult(payList, list_pay);
				}
				break;
			// Info-release rows are read from "infoReleaseList" instead of "searchResultArray".
			case WHAT_SEARCH_INFO:
				load.hidden();
				fra_list.setVisibility(View.VISIBLE);
				list_info.getListView().onHeadRefreshComplete();
				if((infoAdapter == null || currentPage_info == 1) && (WebServiceRequest.NO_DATA.equals(resultStr) || WebServiceRequest.WEB_ERROR.equals(resultStr))){
					
					list_info.showNull("搜索失败，点击重试");
				}else {
					ArrayList<InfoListBaseVo> rootNode;
					
					Type type = new TypeToken<ArrayList<InfoListBaseVo>>() {
					}.getType();
					rootNode = JsonParserDyn.parseJson2List(resultStr, type, "infoReleaseList", "count");
					
					if (currentPage_info == 1) {
						infoList.clear();
					}
					
					// 当前所请求的页面有数据要加载
					if (rootNode != null && rootNode.size() > 0) {
						infoList.addAll(rootNode);
						if (rootNode.size() == pageSize) {// 如果返回数据条数和约定的条数一致，则显示加载更多字样
							currentPage_info++;
						}
					}
					
					if(infoAdapter == null){
						infoAdapter = new InfoListAdapter(mContext, infoList);
						list_info.getListView().setAdapter(infoAdapter);
					}else{
						infoAdapter.notifyDataSetChanged();
					}
					
					setListDataResult(infoList, list_info);
				}
				break;
			// Service rows are read from "liveServiceList". The adapter is built with the list,
			// false and "0".
			case WHAT_SEARCH_SERVICE:
				load.hidden();
				fra_list.setVisibility(View.VISIBLE);
				list_service.getListView().onHeadRefreshComplete();
				if((serviceAdapter == null || currentPage_service == 1) && (WebServiceRequest.NO_DATA.equals(resultStr) || WebServiceRequest.WEB_ERROR.equals(resultStr))){
					
					list_service.showNull("搜索失败，点击重试");
				}else {
					ArrayList<LiveServiceInfoVo> rootNode;
					
					Type type = new TypeToken<ArrayList<LiveServiceInfoVo>>() {
					}.getType();
					rootNode = JsonParserDyn.parseJson2List(resultStr, type, "liveServiceList", "count");
					
					if (currentPage_service == 1) {
						serviceList.clear();
					}
					
					// 当前所请求的页面有数据要加载
					if (rootNode != null && rootNode.size() > 0) {
						serviceList.addAll(rootNode);
						if (rootNode.size() == pageSize) {// 如果返回数据条数和约定的条数一致，则显示加载更多字样
							currentPage_service++;
						}
					}
					
					if(serviceAdapter == null){
						serviceAdapter = new LiveServiceBaseAdapter(mContext, serviceList,false,"0");
						list_service.getListView().setAdapter(serviceAdapter);
					}else{
						serviceAdapter.notifyDataSetChanged();
					}
					
					setListDataResult(serviceList, list_service);
				}
				break;
			// Service-shop rows are read from "serviceShopList"; otherwise the flow matches the
			// service case.
			case WHAT_SEARCH_SERVICESHOP:
				load.hidden();
				fra_list.setVisibility(View.VISIBLE);
				list_serviceShop.getListView().onHeadRefreshComplete();
				if((serviceShopAdapter == null || currentPage_serviceShop == 1) && (WebServiceRequest.NO_DATA.equals(resultStr) || WebServiceRequest.WEB_ERROR.equals(resultStr))){
					
					list_serviceShop.showNull("搜索失败，点击重试");
				}else {
					ArrayList<LiveServiceShopInfoVo> rootNode;
					
					Type type = new TypeToken<ArrayList<LiveServiceShopInfoVo>>() {
					}.getType();
					rootNode = JsonParserDyn.parseJson2List(resultStr, type, "serviceShopList", "count");
					
					if (currentPage_serviceShop == 1) {
						serviceShopList.clear();
					}
					
					// 当前所请求的页面有数据要加载
					if (rootNode != null && rootNode.size() > 0) {
						serviceShopList.addAll(rootNode);
						if (rootNode.size() == pageSize) {// 如果返回数据条数和约定的条数一致，则显示加载更多字样
							currentPage_serviceShop++;
						}
					}
					
					if(serviceShopAdapter == null){
						serviceShopAdapter = new LiveServiceShopBaseAdapter(mContext, serviceShopList,false,"0");
						list_serviceShop.getListView().setAdapter(serviceShopAdapter);
					}else{
						serviceShopAdapter.notifyDataSetChanged();
					}
					
					setListDataResult(serviceShopList, list_serviceShop);
				}
				break;
			default:
				break;
			}
		}
	}
	 
	 /**
	  * When true, shows the hot-key and history panel and hides the tabs and lists. When false,
	  * shows the lists, and shows the tab bar only when there are at least two tabs, matching
	  * initTab.
	  */
	 private void changeHotKeyAndResult(boolean isHotKey){
		 if(isHotKey){
			 ll_tab.setVisibility(View.GONE);
			 horizenSv_tab.setVisibility(View.GONE);
			 fra_list.setVisibility(View.GONE);
			 scroll_hotkey.setVisibility(View.VISIBLE);
		 }else{
			 if(tabList != null && tabList.size() > 1){
				 ll_tab.setVisibility(View.VISIBLE);
				 horizenSv_tab.setVisibility(View.VISIBLE);
			 }
			 fra_list.setVisibility(View.VISIBLE);
			 scroll_hotkey.setVisibility(View.GONE);
		 }
	 }
	 
	/**
	 * Builds the list for one tab. Each callback captures tabType, so pull-down, footer, item tap
	 * and reload all act on that tab's category.
	 */
	private LoadDataListView getNewMyList(final int tabType){
		final LoadDataListView listView = new LoadDataListView(mContext);
		listView.getListView().setonRefreshListener(new PullDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refData(tabType);
			}
		},true);
	
		listView.getListView().setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
			@Override
			public void onFootRefresh() {
				getData(tabType);
 
			}
		});
	
		listView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClick(tabType, position);
			}
		});
		
		listView.setOnClickReloadListener(new LoadDataListView.OnClickReloadListener() {
			
			@Override
			public void onReload() {
				//重新加载时对列表进行刷新
				listView.showLoadData();
				// Reload resets to page 1 through refData, so a failed first page is requested
				// again from the start.
				refData(tabType);
			}
		});
		return listView;
	}
	 
	 /**
	  * Resets the tab's counter to 1 before requesting. MyHandler then clears the old rows when
	  * the page-1 reply arrives, so they stay on screen until then.
	  */
	 private void refData(int tabType){
		 load.show(R.string.loaddata);
		 switch (tabType) {
		case TABTYPE_NEWS:
			currentPage_news = 1;
			searchNews(currentPage_news, WHAT_SEARCH_NEWS);
			break;
		case TABTYPE_PRODUCT:
			currentPage_product = 1;
			searchProduct(currentPage_product, WHAT_SEARCH_PRODUCT);
			break;
		case TABTYPE_SHOP:
			currentPage_shop = 1;
			searchShop(currentPage_shop, WHAT_SEARCH_SHOP);
			break;
		case TABTYPE_TIEBA:
			currentPage_tieba = 1;
			searchTieba(currentPage_tieba, WHAT_SEARCH_TIEBA);
			break;
		case TABTYPE_PAYREAD:
			currentPage_payread = 1;
			searchPay(currentPage_payread, WHAT_SEARCH_PAYREAD);
			break;
		case TABTYPE_INFO:
			currentPage_info = 1;
			searchInfo(currentPage_info, WHAT_SEARCH_INFO);
			break;
		case TABTYPE_SERVICESHOP:
			currentPage_serviceShop = 1;
			searchServiceShop(WHAT_SEARCH_SERVICESHOP, currentPage_serviceShop);
			break;
		case TABTYPE_SERVICE:
			currentPage_service = 1;
			searchService(WHAT_SEARCH_SERVICE, currentPage_service);
			break;
		default:
			break;
		}
	 }
	 
	 /**
	  * Requests the page in the tab's current counter, which is page 1 for a fresh tab or the next
	  * page after a full page.
	  */
	 private void getData(int tabType){
		 load.show(R.string.loaddata);
		 switch (tabType) {
		case TABTYPE_NEWS:
			searchNews(currentPage_news, WHAT_SEARCH_NEWS);
			break;
		case TABTYPE_PRODUCT:
			searchProduct(currentPage_product, WHAT_SEARCH_PRODUCT);
			break;
		case TABTYPE_SHOP:
			searchShop(currentPage_shop, WHAT_SEARCH_SHOP);
			break;
		case TABTYPE_TIEBA:
			searchTieba(currentPage_tieba, WHAT_SEARCH_TIEBA);
			break;
		case TABTYPE_PAYREAD:
			searchPay(currentPage_payread, WHAT_SEARCH_PAYREAD);
			break;
		case TABTYPE_INFO:
			searchInfo(currentPage_info, WHAT_SEARCH_INFO);
			break;
		case TABTYPE_SERVICESHOP:
			searchServiceShop(WHAT_SEARCH_SERVICESHOP, currentPage_serviceShop);
			break;
		case TABTYPE_SERVICE:
			searchService(WHAT_SEARCH_SERVICE, currentPage_service);
			break;
		default:
			break;
		}
	 }
	 
	 /**
	  * The row is read at index - 1 because the list position is one greater than the row's index
	  * in the data list; position 1 maps to row 0.
	  */
	 private void itemClick(int tabType,int index){
		 switch (tabType) {
		case TABTYPE_NEWS://互动内容
		{
            int id = newsList.get(index - 1).getId();
				Dyn5007ReturnVo sourceInfoVo=new Dyn5007ReturnVo();
				sourceInfoVo.setId(id+"");
				
				Intent intent=new Intent(mContext, DynMsgDetail.class);
				intent.putExtra("type",3);//3为3012传过去的
				Bundle bl=new Bundle();
				bl.putSerializable("vo", sourceInfoVo);
				intent.putExtra("bund",bl);
			
				startActivity(intent);
			
			
			break;
		}
		case TABTYPE_PRODUCT://直销中的商品
		{
            int id = productList.get(index - 1).getId();
				
				Intent intent=new Intent(mContext, BuyProductDetail.class);
				intent.putExtra("id",id+"");
				intent.putExtra("isNeedMatch", 0);
				startActivity(intent);
		}
			break;
		case TABTYPE_SHOP://进入门店
		{
			// The intent is built with HQCHApplication.mainActivity as its context but is started
			// through mContext.
			String shopId = shopList.get(index - 1).getId() +"";
			Intent intent = new Intent(HQCHApplication.mainActivity,NewShopAct.class);
			intent.putExtra("groupId",shopId);
			mContext.startActivity(intent);
		}
			break;
		case TABTYPE_TIEBA://贴吧
		{
			// A result type of 0 opens the topic itself. The tieba id and menu colour are stored
			// in TBaseParam's static fields before the topic screen starts. Any other result type
			// opens the comment list for that topic and comment.
			if(tiebaList.get(index-1).getResultType() == 0){
				TBaseParam.TOPMENU_BGCOLOR = HQCHApplication.PERSIONCENTER_TOP_COLOR;
				TBaseParam.TB_ID = tiebaList.get(index-1).getTiebaId()+"";
				Intent intent=new Intent(mContext, TTopicDetail.class);
				intent.putExtra("topicid",tiebaList.get(index-1).getTopicId()+"");
				startActivity(intent);
			}else{
				Intent intent=new Intent(mContext, TCommentList.class);//评论
				intent.putExtra("topicId",tiebaList.get(index-1).getTopicId()+"");
				intent.putExtra("topicUserId",-1+"");
				intent.putExtra("commentId",tiebaList.get(index-1).getCommentId()+"");
				intent.putExtra("replayType", 3);
				mContext.startActivity(intent);
			}
		}
			break;
		case TABTYPE_PAYREAD://收费阅读
		{
            // Pay type "2" opens the category detail. Pay type "1" opens the video detail for
            // source type "1" or the text detail for source type "2". Any other combination does
            // nothing.
            if("2".equals(payList.get(index-1).getPayType())){
                Intent intent=new Intent(mContext, DynPaySourceSortDetail.class);
                intent.putExtra("title",payList.get(index-1).getName());
                intent.putExtra("sortId",payList.get(index-1).getId());
                mContext.startActivity(intent);
			}else if("1".equals(payList.get(index-1).getPayType())) {
					if("1".equals(payList.get(index-1).getSourceType())){
						Intent intent=new Intent(mContext, DynPaySourceVideoDetail.class);
						intent.putExtra("payReadContentId", payList.get(index-1).getId());
						mContext.startActivity(intent);
					}else if("2".equals(payList.get(index-1).getSourceType())){
						Intent intent=new Intent(mContext, DynPaySourceTxtDetail.class);
						intent.putExtra("sourceId", payList.get(index-1).getId());
						mContext.startActivity(intent);
					}
			}
		}
			break;
		case TABTYPE_INFO://分类信息
		{
			// Opens the info-release detail by its infoReleaseId.
			Intent intent = new Intent(mContext,InfoReleaseDetail.class);
			intent.putExtra("infoReleaseId", infoList.get(index - 1).getInfoReleaseId());
			startActivity(intent);
		}
			break;
		case TABTYPE_SERVICESHOP://服务门店
		{
			// Service-shop rows open the service home screen by shopId.
			Intent intent = new Intent(mContext, LiveServiceDetailHome.class);
			intent.putExtra("shopId", serviceShopList.get(index - 1).getShopId());
			startActivity(intent);
		}
			break;	
		case TABTYPE_SERVICE://服务
		{
			// Service rows open the shop detail screen by serviceId.
			Intent intent = new Intent(mContext, FreeShopDetail.class);
			intent.putExtra("serviceId", serviceList.get(index - 1).getServiceId());
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	 }
	 
	 
	 /**
	  * For each tab, adds one cell to ll_tab and, for a recognised type, one list to fra_list. A
	  * tab with an unrecognised type gets a cell but no list.
	  */
	 private void initTab(){
		 if(tabList == null)return;
		 LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 for(int i = 0; i < tabList.size(); i++){
			 View view = inflater.inflate(R.layout.dyn_search3012_tabcell, null);
			 TextView tv_title = (TextView) view.findViewById(R.id.search3012_tabcell_tv_title);
			 TextView tv_bottomline = (TextView) view.findViewById(R.id.search3012_tabcell_tv_bottomline);
			 TextView tv_rightline = (TextView) view.findViewById(R.id.search3012_tabcell_tv_rightline);
			 // The tab's position is stored as its tag, and the click listener reads it back to
			 // select that tab.
			 view.setTag(i);
			 // Only the last cell loses its right divider, so dividers appear only between tabs.
			 if(i == tabList.size() - 1){
				 tv_rightline.setVisibility(View.GONE);
			 }
			 view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeTabStyle((Integer)v.getTag());
				}
			});
			 
			tv_title.setText(tabList.get(i).getTabName());
			// Each cell uses weight 1, so all tabs share the bar's width equally.
			ll_tab.addView(view, getTabCellLayoutParam());
			
			arr_tabNames.add(tv_title);
			arr_bottomLines.add(tv_bottomline);
			// Each list fills the whole frame, and changeTabStyle decides which one is visible.
			FrameLayout.LayoutParams fl_p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			switch (tabList.get(i).getTabType()) {
			case TABTYPE_NEWS:
				list_news = getNewMyList(TABTYPE_NEWS);
				fra_list.addView(list_news, fl_p);
				arr_list.add(list_news);
				break;
			case TABTYPE_PRODUCT:
				list_product = getNewMyList(TABTYPE_PRODUCT);
				fra_list.addView(list_product, fl_p);
				arr_list.add(list_product);
				break;
			case TABTYPE_SHOP:
				list_shop = getNewMyList(TABTYPE_SHOP);
				fra_list.addView(list_shop, fl_p);
				arr_list.add(list_shop);
				break;
			case TABTYPE_TIEBA:
				list_tieba = getNewMyList(TABTYPE_TIEBA);
				fra_list.addView(list_tieba, fl_p);
				arr_list.add(list_tieba);
				break;
			case TABTYPE_PAYREAD:
				list_pay = getNewMyList(TABTYPE_PAYREAD);
				fra_list.addView(list_pay, fl_p);
				arr_list.add(list_pay);
				break;
			case TABTYPE_INFO:
				list_info = getNewMyList(TABTYPE_INFO);
				fra_list.addView(list_info, fl_p);
				arr_list.add(list_info);
				break;
			case TABTYPE_SERVICESHOP:
				list_serviceShop = getNewMyList(TABTYPE_SERVICESHOP);
				fra_list.addView(list_serviceShop, fl_p);
				arr_list.add(list_serviceShop);
				break;
			case TABTYPE_SERVICE:
				list_service = getNewMyList(TABTYPE_SERVICE);
				fra_list.addView(list_service, fl_p);
				arr_list.add(list_service);
				break;
			default:
				break;
			}
		 }
		 
		 // With a single tab there is nothing to switch to, so the bar stays hidden.
		 if(tabList.size() == 1){
			 ll_tab.setVisibility(View.GONE);
			 horizenSv_tab.setVisibility(View.GONE);
		 }
	 }
	 
	 /**
	  * Greys out every tab first, then highlights the one at index. Only a change of tab hides the
	  * other lists and loads or shows the chosen one; tapping the current tab again just repaints
	  * the colours.
	  */
	 private void changeTabStyle(int index){
		 for(int i = 0; i < arr_tabNames.size(); i++){
			 arr_tabNames.get(i).setTextColor(getResources().getColor(R.color.gray10));
			 arr_bottomLines.get(i).setBackgroundColor(getResources().getColor(R.color.gray10));
		 }
		 if(currentTabIndex != index){
			 currentTabIndex = index;
			 for(int i = 0; i < arr_list.size(); i++){
				 arr_list.get(i).setVisibility(View.GONE);
			 }
			 // The frame stays hidden during a fetch and becomes visible when MyHandler handles
			 // the reply.
			 fra_list.setVisibility(View.GONE);
			 load.show(R.string.loaddata);
			 Log.e("CGG", tabList.get(currentTabIndex).getTabType()+"");
			 switch (tabList.get(currentTabIndex).getTabType()) {
			 	case TABTYPE_NEWS:
					 list_news.setVisibility(View.VISIBLE);
					 // A counter still at 1 means no full page has been added for this tab since
					 // the last reset, so page 1 is fetched. A tab that has already advanced keeps
					 // its rows when the user switches back to it, and they are shown again.
					 if(currentPage_news == 1){
						 getData(tabList.get(currentTabIndex).getTabType());
					 }else{
						 load.hidden();
						 fra_list.setVisibility(View.VISIBLE);
					 }
					break;
				case TABTYPE_PRODUCT:
					 list_product.setVisibility(View.VISIBLE);
					 if(currentPage_product == 1){
						 getData(tabList.get(currentTabIndex).getTabType());
					 }else{
						 load.hidden();
						 fra_list.setVisibility(View.VISIBLE);
					 }
					break;
				case TABTYPE_SHOP:
					 list_shop.setVisibility(View.VISIBLE);
					 if(currentPage_shop == 1){
						 getData(tabList.get(currentTabIndex).getTabType());
					 }else{
						 load.hidden();
						 fra_list.setVisibility(View.VISIBLE);
					 }
					break;
				case TABTYPE_TIEBA:
					 list_tieba.setVisibility(View.VISIBLE);
					 if(currentPage_tieba == 1){
						 getData(tabList.get(currentTabIndex).getTabType());
					 }else{
						 load.hidden();
						 fra_list.setVisibility(View.VISIBLE);
					 }
					break;
				case TABTYPE_PAYREAD:
					 list_pay.setVisibility(View.VISIBLE);
					 if(currentPage_payread == 1){
						 getData(tabList.get(currentTabIndex).getTabType());
					 }else{
						 load.hidden();
						 fra_list.setVisibility(View.VISIBLE);
					 }
					break;
				case TABTYPE_INFO:
					 list_info.setVisibility(View.VISIBLE);
					 if(currentPage_info == 1){
						 getData(tabList.get(currentTabIndex).getTabType());
					 }else{
						 load.hidden();
						 fra_list.setVisibility(View.VISIBLE);
					 }
					break;
				case TABTYPE_SERVICESHOP:
					 list_serviceShop.setVisibility(View.VISIBLE);
					 if(currentPage_serviceShop == 1){
						 getData(tabList.get(currentTabIndex).getTabType());
					 }else{
						 load.hidden();
						 fra_list.setVisibility(View.VISIBLE);
					 }
					break;
				case TABTYPE_SERVICE:
					 list_service.setVisibility(View.VISIBLE);
					 if(currentPage_service == 1){
						 getData(tabList.get(currentTabIndex).getTabType());
					 }else{
						 load.hidden();
						 fra_list.setVisibility(View.VISIBLE);
					 }
					break;
				default:
					break;
			}
		 }
		 
		 // The selected tab's title and underline take the top colour used for the search bar.
		 FunctionPublic.setTextColor(arr_tabNames.get(currentTabIndex), HQCHApplication.PERSIONCENTER_TOP_COLOR);
		 FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, arr_bottomLines.get(currentTabIndex));
		 
		
	 }
	 
	 /**
	  * Builds keyword rows left to right and starts a new row when the running width passes the
	  * limit. For example, at density 1 with a 720 px screen, the limit is 700 - 10 = 690. Widths
	  * 300, 300 and 200 give running totals of 320 and 640 on row 0. The third reaches 860, so it
	  * starts row 1 with a running width of 200 + 30 = 230.
	  */
	 private void initHotKeyCell(){
		 if(hotKeyList != null && hotKeyList.size() > 0){
			 tv_title_hotkey.setVisibility(View.VISIBLE);
			 tv_line_hotkey.setVisibility(View.VISIBLE);
			 tv_line2_hotkey.setVisibility(View.VISIBLE);
			 ll_hotkey.setVisibility(View.VISIBLE);
			 
			 // Usable width is the screen width minus margin_20.
			 int screen_width = YYGYContants.screenWidth - margin_20;
			 ArrayList<LinearLayout> arr_line = new ArrayList<LinearLayout>();
			 float current_width = 0;
			 int current_row = 0;
			 TextView tv;
			 LinearLayout layout;
			 Dyn3012HotKeyVo vo;
			 for(int i = 0; i < hotKeyList.size(); i++){
				 vo = hotKeyList.get(i);
				 // Width is measured by getTextWidth at size 14; the cell text itself is styled in
				 // initHotKeyCell's TextView helper.
				 float textwidth = getTextWidth(mContext, vo.getKeyName(), 14);
				 current_width += textwidth + margin_20;
				 
				 //超出一行宽度时换行
				 if(current_width >= screen_width - margin_10 && arr_line.size() > 0){
					 current_row++;
					 layout = new LinearLayout(mContext);
					 layout.setOrientation(LinearLayout.HORIZONTAL);
					 arr_line.add(layout);
				
					 current_width = textwidth + margin_30;
				 } else {
					 // The first keyword creates row 0, even when it is wider than the row. Later
					 // keywords that fit reuse the current row.
					 if(current_row == 0 && arr_line.size() == 0){
						 layout = new LinearLayout(mContext);
						 layout.setOrientation(LinearLayout.HORIZONTAL);
						 arr_line.add(layout);
					 }
				 }
				 
				 tv = getHotKeyCellTextView(vo);
				 arr_line.get(current_row).addView(tv , getHotKeyLayoutParam());
			 }
			 
			 // Rows are attached only after all keywords are placed.
			 for(int i = 0; i <arr_line.size(); i++ ){
				 ll_hotkey.addView(arr_line.get(i));
			 }
			 arr_line.clear();
		 }
		 else{
			 tv_title_hotkey.setVisibility(View.GONE);
			 tv_line_hotkey.setVisibility(View.GONE);
			 ll_hotkey.setVisibility(View.GONE);
			 tv_line2_hotkey.setVisibility(View.GONE);
		 }
	 }
	 
	 /**
	  * Reads the history file each time, so the section reflects the latest save or clear. Entries
	  * are laid out two per row.
	  */
	 private void initHistoryCell(){
		 historyList = AdvanceSearchHistory2File.readFile2Object(mContext, mfunctionJsonMD5);
		 if(historyList != null && historyList.size() > 0){
			 ll_searchhistory.setVisibility(View.VISIBLE);
			 tv_line_searchhistory.setVisibility(View.VISIBLE);
			 ll_title_searchhistory.setVisibility(View.VISIBLE);
			 // Without removing the old rows, each rebuild would append a second copy of the
			 // history.
			 ll_searchhistory.removeAllViews();
			 LinearLayout ll_cellBg = null;//背景
			 int current_row = 0;
			 TextView tv;
			 Dyn3012SearchHistoryVo vo;
			 ArrayList<LinearLayout> arr_line = new ArrayList<LinearLayout>();
			 //每行两条历史记录
			 for(int i = 0; i < historyList.size(); i++){
				 vo = historyList.get(i);
				 
				 // A new row starts at index 0 and at every even index. For example, five entries
				 // give rows [0, 1], [2, 3] and [4].
				 if(i == 0){
					 ll_cellBg = getHistoryLayout();
					 arr_line.add(ll_cellBg);
					 current_row = 0;
				 } else if(i != 0 && i % 2 == 0){
					 ll_cellBg = getHistoryLayout();
					 arr_line.add(ll_cellBg);
					 current_row ++;
				 }
				
				 tv = getHistoryTextView(vo);
				 arr_line.get(current_row).addView(tv , getHistoryLayoutParam());
			 }
			 // With an odd count, the last row gets an empty filler cell. Both cells have weight
			 // 1, so the lone entry keeps half the width instead of stretching across the row.
			 if(historyList.size() % 2 == 1){
				 TextView tv_empty = new TextView(mContext);
				 arr_line.get(current_row).addView(tv_empty , getHistoryLayoutParam());
			 }
			 
			 for(int i = 0; i <arr_line.size(); i++ ){
				 ll_searchhistory.addView(arr_line.get(i));
			 }
			 arr_line.clear();
		 }
		 else{
			 ll_searchhistory.setVisibility(View.GONE);
			 tv_line_searchhistory.setVisibility(View.GONE);
			 ll_title_searchhistory.setVisibility(View.GONE);
		 }
	 }
	 
	 /**
	  * MATCH_PARENT with weight 1 splits the row equally between the cells in it.
	  */
	 private LinearLayout.LayoutParams getHistoryLayoutParam(){
		 LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		 p.setMargins(margin_1, margin_1, margin_1, margin_1);
		 p.weight = 1;
		 p.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		 return p;
	 }
	 
	 private LinearLayout getHistoryLayout(){
		 LinearLayout layout = new LinearLayout(mContext);
		 layout.setOrientation(LinearLayout.HORIZONTAL);
		 return layout;
	 }
	 
	 /**
	  * The keyword is stored as the tag and read back on tap. Tapping a history entry runs the
	  * search but does not save the keyword again.
	  */
	 private TextView getHistoryTextView(Dyn3012SearchHistoryVo vo){
		 TextView tv = new TextView(mContext);
		 tv.setBackgroundResource(R.drawable.style_list_bg);
		 tv.setPadding(margin_10, margin_10, margin_10, margin_10);
		 tv.setSingleLine(true);
		 // The text stays on one line and is cut off with an ellipsis at the end.
		 tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		 FunctionPublic.setTextStyle(tv, "• " + vo.getKeyName(), "12", "181818", "0");
		 tv.setTag(vo.getKeyName());
		 tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				currentSearchKey = (String) v.getTag();
				PublicUtil.closeKeyBoard(DynAdvanceSearch3012Act.this);
				startSearch(currentSearchKey);
			}
		});
		 return tv;
	 }
	 
	 private LinearLayout.LayoutParams getTabCellLayoutParam(){
		 LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		 p.weight = 1;
		 return p;
	 }
	 
	 /**
	  * Like history cells, tapping a keyword searches for it without adding it to the history
	  * file.
	  */
	 private TextView getHotKeyCellTextView(Dyn3012HotKeyVo vo){
		 TextView tv = new TextView(mContext);
		 tv.setBackgroundResource(R.drawable.style_hotkey_bg);
		 tv.setPadding(margin_10, margin_10, margin_10, margin_10);
		 FunctionPublic.setTextStyle(tv, vo.getKeyName(), "12", "181818", "0");
		 tv.setTag(vo.getKeyName());
		 tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				currentSearchKey = (String) v.getTag();
				PublicUtil.closeKeyBoard(DynAdvanceSearch3012Act.this);
				startSearch(currentSearchKey);
			}
		});
		 return tv;
	 }
	 
	 /**
	  * Left and bottom margins space the cells horizontally and separate the rows vertically.
	  */
	 private LinearLayout.LayoutParams getHotKeyLayoutParam(){
		 LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		 p.setMargins(margin_10, 0, 0, margin_10);
		 return p;
	 }
	 
	 /**
		 * 计算TextView字符的长度（字号固定按14计算）。
		 * 
		 * @param context
		 * @param text
		 *            该TextView上需要显示的文字，用于计算文字长度
		 * @param textSize
		 *            未使用
		 * @return TextView上文字的长度，单位像素
		 */
		public float getTextWidth(Context context, String text, int textSize) {
			// Measures the text with a fresh TextPaint at FunctionPublic.scaleNumber(14). The
			// result is in pixels and is compared against the row width in initHotKeyCell.
			TextPaint paint = new TextPaint();
			paint.setTextSize(FunctionPublic.scaleNumber(14));
			return paint.measureText(text);
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// While results are showing, cancel returns to the hot-key panel and clears the keyword.
		// Otherwise it closes the screen. The back key in onKeyDown does the same.
		case R.id.search3012_btn_cancel:
			if(fra_list.getVisibility() == View.VISIBLE){
				currentSearchKey = null;
		        et_keyword.setText("");
				changeHotKeyAndResult(true);
			}else{
				finish();
			}
			break;
		// Clearing the input also rebuilds the history section so that saves made since the last
		// rebuild appear, and it reopens the keyboard.
		case R.id.search3012_btn_clear:
			currentSearchKey = null;
	        et_keyword.setText("");
			changeHotKeyAndResult(true);
			openKeyBoard();
			initHistoryCell();
			break;
		case R.id.search3012_btn_clearHistory:
			// Deletes this function's history file entries, then rebuilds the section from the
			// file.
			AdvanceSearchHistory2File.clearHistory(mContext, mfunctionJsonMD5);
			initHistoryCell();
			break;
		default:
			break;
		}
	}

	 /**
	  * Handles only Enter and returns true for it, which consumes the event; every other key
	  * passes through. The search runs on every second Enter event.
	  */
	 @Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		 if(keyCode == KeyEvent.KEYCODE_ENTER){
			 keyLisTag++;
			 if(keyLisTag == 2){
				 keyLisTag = 0;
				 PublicUtil.closeKeyBoard(this);
				 // An empty keyword is not saved to history, but the search below still runs with
				 // it.
				 currentSearchKey = et_keyword.getText().toString();
				 if(StringUtil.isNotNull(currentSearchKey)){
					 Dyn3012SearchHistoryVo vo = new Dyn3012SearchHistoryVo();
					 vo.setKeyName(currentSearchKey);
					 AdvanceSearchHistory2File.saveHistory(mContext, vo, mfunctionJsonMD5);
				 }
				 startSearch(currentSearchKey);
				 // The history is rebuilt after the save so the new keyword appears on the next
				 // visit to the panel.
				 initHistoryCell();
			 }
			 return true;
		 }
		 return false;
	}
	 
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back mirrors the cancel button: from the results it returns to the hot-key panel,
			// otherwise it closes the screen. Returning true stops the default back handling in
			// both cases.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
	            if(fra_list.getVisibility() == View.VISIBLE){
	            	currentSearchKey = null;
	    	        et_keyword.setText("");
	    			changeHotKeyAndResult(true);
	            }else{
	            	finish();
	            }
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	 
	 /**
	  * The clear button's visibility follows the input text: it shows for non-empty text and hides
	  * for empty text. This includes text set by the code, such as startSearch setting the keyword
	  * or cancel clearing it.
	  */
	 private TextWatcher textWatcher = new TextWatcher()
	    {

	        @Override
	        public void afterTextChanged(Editable s)
	        {
	            if (StringUtil.isNotNull(et_keyword.getText().toString()))
	            {
	                btn_clear.setVisibility(View.VISIBLE);
	               
	            }
	            else
	            {
	                btn_clear.setVisibility(View.GONE);
	            }
	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after)
	        {
	        }

	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count)
	        {
	        }
	    };
}

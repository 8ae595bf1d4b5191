/*
 * Runs the takeaway product search screen, switching between a search-history view and a paged
 * result list. A search starts from Enter, the search button, a history chip or a keyword passed
 * in the Intent. getDetail posts the request through WebServicePool, and MyHandler passes the
 * parsed shops to setData, which fills itemList, the list the adapter shares. History is kept by
 * infoHelpler as one comma-separated string, newest first, which saveHistory writes and
 * initHistory reads back as rows of chips. The sort popup and the sort tabs only restyle labels
 * and send no new request.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.takeaway.TakeawaySearchVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeawayProductSearchAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 外卖搜索页
 */
public class TakeawayproductSearchList extends BaseAct implements View.OnClickListener{
	/**
	 * Message code given to WebServicePool and matched in MyHandler.handleMessage; it is the only
	 * case that handler handles.
	 */
	private final int GETDETAIL_WHAT = 1;// 获取搜索列表

	/**
	 * Remote method name passed to WebServicePool with every search request.
	 */
	private final String METHOD_GETDETAIL = "getTakeawaySearchList";// 搜索接口

	private MyHandler handler;
	private Button btn_back;
	private WindowManager windowManager;
	private TextView tv_sort,tv_soldHight,tv_closest,tv_zhonghe,tv_good, tv_lowPrice,tv_fast;
	private LinearLayout ll_topMenu,ll_sort,ll_cart,ll_cartDynRoot,
	ll_sortRoot,ll_Root,ll_bottom,ll_history;
	private EditText et_search;
	private TextView tv_search;
	private ImageView iv_delete;
	private PopupWindow mSortPopWindows; // 排序弹窗
	private PullDownListView listView;
	/**
	 * Entries split from the stored history string, rebuilt from scratch on each initHistory call.
	 */
	private ArrayList<String> itemList_history = new ArrayList<String>();
	/**
	 * One horizontal LinearLayout per row of history chips; rows are appended to ll_Root in order.
	 */
	private ArrayList<LinearLayout> linArray = new ArrayList<LinearLayout>();
	
	private int margin_5 = PublicUtil.dip2px(5);
	private int margin_30 = PublicUtil.dip2px(30);
	private int margin_20 = PublicUtil.dip2px(20);
	private LoadDataProgress load;
	
	private String keyWord; //搜索关键字
	/**
	 * Total result count from the response's "count" node, kept as text and converted with str2int
	 * for the list footer.
	 */
	private String count; //结果数量
	/**
	 * Reset to 1 before every new query so setData clears old results; setData increments it only
	 * after a page that returned shops.
	 */
	private int currPage = 1;  //页码
	
	private TakeawayProductSearchAdapter adapter;
	private ClientInitInfoHelpler infoHelpler;//缓存工具类
	
	/**
	 * Used only inside saveHistory, to build the trimmed history when the cap is reached.
	 */
	private String newText = "";		//存储要保存的历史记录新字符串
	private String shopSearcgHistory; 	//存储的历史记录

	
	/**
	 * Schedules the delayed soft-keyboard request when the screen opens without a keyword.
	 */
	private Timer timer = new Timer();

	@Override
	protected void onDestroy() {
		// Cancelling here keeps a still-pending keyboard task from running after the activity is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeaway_product_search_layout);
		//获取搜索关键字
		keyWord = this.getIntent().getStringExtra("keyWord");
		
		initWidget();
	}

	private void initWidget() {
		windowManager = this.getWindowManager();
		ll_topMenu = (LinearLayout) findViewById(R.id.takeaway_product_search_rel_topmenu);
		btn_back = (Button) findViewById(R.id.takeaway_product_search_btn_back);
		tv_sort = (TextView) findViewById(R.id.takeaway_product_search_tv_sort);
		tv_soldHight = (TextView) findViewById(R.id.takeaway_product_search_tv_soldhight);
		tv_closest = (TextView) findViewById(R.id.takeaway_product_search_tv_closest);
		ll_sort = (LinearLayout) findViewById(R.id.takeaway_product_search_ll_sort);	 
		ll_sortRoot = (LinearLayout) findViewById(R.id.takeaway_product_search_ll_sortroot); 
		et_search = (EditText) findViewById(R.id.takeaway_product_search_edittext); 
		listView = (PullDownListView) findViewById(R.id.takeaway_product_search_listview); 
		tv_search = (TextView) findViewById(R.id.takeaway_product_search_tv_search); 
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		ll_Root = (LinearLayout) findViewById(R.id.takeaway_product_search_dynroot); 
		ll_history = (LinearLayout) findViewById(R.id.takeaway_product_search_ll_history); 
		iv_delete = (ImageView) findViewById(R.id.takeaway_product_search_iv_delete); 

		// Created on the UI thread, so the no-argument Handler posts replies to the main looper,
		// where the views can be touched.
		handler = new MyHandler();
		load.hidden();//进度条隐匿
		loadDialog = this.createLoadingDialog(R.string.loaddata);//进度条
		
		infoHelpler = new ClientInitInfoHelpler(this, "YOUR_APP_ID");
		
	    FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,ll_topMenu);
	    
	    btn_back.setOnClickListener(this);
	    ll_sort.setOnClickListener(this);
	    tv_closest.setOnClickListener(this);
	    tv_soldHight.setOnClickListener(this);
	    tv_search.setOnClickListener(this);
	    iv_delete.setOnClickListener(this);
	    
	    // Builds the history chips before the keyword branch; getDetail then hides ll_history if a
	    // search starts at once.
	    initHistory();//初始化历史搜索
	    
	    //有keyWord就直接查询，没有则弹出软键盘
	    if(StringUtil.isNotNull(keyWord)){
	    	et_search.setText(keyWord);
	    	
	    	load.show(R.string.loaddata);
			listView.setVisibility(View.VISIBLE);
			// The keyword is read back, trimmed, from the field that was just filled.
			keyWord = et_search.getText().toString().trim();
			//调用接口
			load.show(R.string.loaddata,true,true,"255");
			currPage = 1;
			getDetail(GETDETAIL_WHAT);
			
			btn_back.setVisibility(View.GONE);
			// saveHistory reads et_search, so it must run after setText has put the keyword there.
			saveHistory();//保存历史记录
	    }else{
	    	 // After a 500 ms delay, the task asks for the soft keyboard from the Timer's own
	    	 // thread, not the UI thread.
	    	 timer.schedule(new TimerTask() {  
		            public void run() {  
		                InputMethodManager inputManager =  
		                    (InputMethodManager)et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		                inputManager.showSoftInput(et_search, 0);  
		            }  
		        }, 500);  
	    }
	    
	    et_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_UP is acted on, so one Enter press, which sends both a down and an
				// up event, starts one search.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
						// Returning false for an empty keyword leaves the key unconsumed, so no
						// search or history write happens.
						if(StringUtil.isNull(et_search.getText().toString().trim())){
							initToast("关键词不能为空!");
							return false;
						}
						load.show(R.string.loaddata);
						listView.setVisibility(View.VISIBLE);
						keyWord = et_search.getText().toString().trim();
						//调用接口
						load.show(R.string.loaddata,true,true,"255");
						//隐藏软键盘
						PublicUtil.closeKeyBoard(TakeawayproductSearchList.this);
						currPage = 1;
						getDetail(GETDETAIL_WHAT);
						btn_back.setVisibility(View.GONE);
						saveHistory();//保存历史记录
					return true;
				}
				return false;
			}
		});
	    // Initial footer state with zero total and zero loaded items.
	    listView.onFootNodata(0, 0);
	}
	/**
	 * Reads the stored history, splits it on commas and lays the entries out as chips, starting a
	 * new row when the next chip would pass the screen width minus margin_30. Each chip's width is
	 * estimated as text width + margin_30 + 2 × margin_5. Example at density 3 (margin_5 = 15 px,
	 * margin_30 = 90 px) on a 1080 px screen, limit 990 px: chips with 200 px text count 320 px
	 * each, running totals 320, 640, 960, 1280, so the fourth chip starts row two and the total
	 * restarts at 320.
	 */
	private void initHistory(){
		//历史搜索
	    shopSearcgHistory = infoHelpler.getTakeawayShopSearcgHistory();
		Log.e("SearchHistory", "shopSearcgHistory==" + shopSearcgHistory +"---");
		itemList_history.clear();
		if (StringUtil.isNotNull(shopSearcgHistory)) {
			for (int i = 0; i < shopSearcgHistory.split(",").length; i++) {
				itemList_history.add(shopSearcgHistory.split(",")[i]);
			}
		}
		// History containers are shown only while the result list is hidden.
		if(listView.getVisibility() != View.VISIBLE){
			ll_history.setVisibility(View.VISIBLE);
			ll_Root.setVisibility(View.VISIBLE);
		}
		// Clearing first keeps repeated calls, after delete or cancel, from stacking duplicate
		// chips.
		ll_Root.removeAllViews();
		if (itemList_history.size() > 0) {
			linArray.clear();
			int currIndex = 0;
			float widthItem = 0;
			for (int i = 0; i < itemList_history.size(); i++) {
				TextView item;
				LinearLayout lin;
				float with = FunctionPublic.getTextWidth(mContext,
						itemList_history.get(i), 12);
				widthItem += with + margin_30 + margin_5 + margin_5;
				// 超出屏幕宽度则换行
				if (linArray.size() > 0 && widthItem >= windowManager.getDefaultDisplay().getWidth()
						- margin_30) {
					currIndex++;
					lin = new LinearLayout(mContext);
					lin.setOrientation(LinearLayout.HORIZONTAL);
					linArray.add(lin);
					widthItem = with + margin_30 + margin_5 + margin_5;
				} else if (currIndex == 0){
					if(linArray.size() == 0){
						lin = new LinearLayout(mContext);
						lin.setOrientation(LinearLayout.HORIZONTAL);
						linArray.add(lin);
					}
				}
				item = new TextView(mContext);
				item.setPadding(3 * margin_5, 0, 3 * margin_5, 0);
				LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, PublicUtil.dip2px(30));
				item.setLayoutParams(layp);
				item.setGravity(android.view.Gravity.CENTER);
				item.setBackgroundResource(R.drawable.shape_grayf4_cornor15);
				// 设置样式
				FunctionPublic.setTextStyle(item, itemList_history.get(i), "12",
						"#333333", "0");
				// The tag holds the entry text that the click handler uses as the new keyword.
				item.setTag(itemList_history.get(i));
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A chip search does not call saveHistory, so the stored history order
						// stays as it is.
						keyWord = (String) v.getTag();
						currPage = 1;
						et_search.setText(keyWord);
						getDetail(GETDETAIL_WHAT);
						//隐藏软键盘
						PublicUtil.closeKeyBoard(TakeawayproductSearchList.this);
					}
				});
				// The margins below are set on the same params object the chip already holds,
				// after it has been added to its row.
				linArray.get(currIndex).addView(item);
				// 设置距离父控件布局的距离
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item
						.getLayoutParams();
				params.setMargins(0, margin_5 + margin_5, margin_5 + margin_5,
						0);
			}

			for (int i = 0; i < linArray.size(); i++) {
				ll_Root.addView(linArray.get(i));
			}
		}
		
	}
	/**
	 * Puts the current field text at the front of the stored comma-separated history. Example:
	 * stored "b,c" and search "a" gives "a,b,c"; with no stored history the text alone is stored.
	 */
	private void saveHistory(){
		String searchText = et_search.getText().toString();
		//保存搜索记录
		String oldInfo = infoHelpler.getTakeawayShopSearcgHistory();
		if(StringUtil.isNotNull(oldInfo)){						//已存在历史记录
			// This builder is written only in the branch for fewer than 10 old entries.
			StringBuilder builder = new StringBuilder(searchText).append("," + oldInfo);
			
			
			// The duplicate check looks for the text as a whole comma-separated entry. An entry already in the
			// history leaves the stored string unchanged rather than moving it to the front.
			if(!TextUtils.isEmpty(searchText) && !("," + oldInfo + ",").contains("," + searchText + ",")){		//新记录不在旧记录里
				// With 10 or more old entries, only the first 9 are kept after the new one, so the
				// history holds at most 10. Example: "e1,…,e10" plus "x" becomes "x,e1,…,e9",
				// dropping e10.
				if(oldInfo.split(",").length > 9){
					//将之前的记录保留9个
					newText = "";
					for(int i = 0; i < 9; i++){
						newText += ("," + oldInfo.split(",")[i]);
					}
					newText = searchText + newText;
					infoHelpler.setTakeawayShopSearcgHistory(newText);
				}else{
					infoHelpler.setTakeawayShopSearcgHistory(builder.toString());
				}
			}
		}else{
			infoHelpler.setTakeawayShopSearcgHistory(searchText);
		}
	}

	/**
	 * 获取搜索结果
	 * @param what
	 */
	private void getDetail(int what) {
		// History is hidden as soon as a request starts, before any reply; onKeyDown treats a
		// hidden history as results mode.
		ll_history.setVisibility(View.GONE);
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("appId", "YOUR_APP_ID");
		paramsMap.put("memberId",this.getInfo().getUserId());
		paramsMap.put("adCode", HQCHApplication.adCode);
		paramsMap.put("location",HQCHApplication.currentLng+","+HQCHApplication.currentLat);

		paramsMap.put("type", "1");		//商品搜索
		paramsMap.put("keyWord",et_search.getText().toString().trim());
		paramsMap.put("currPage", currPage);
		paramsMap.put("pageSize", 20);

		final WebServicePool WebServicePool = new WebServicePool(what,
				this.handler, "json",this.map2Json(paramsMap),
				"http://ws.takeaway.example",  YYGYContants.TAKEAWAY_BASE,
				this.METHOD_GETDETAIL);
		WebServicePool.doRequest(WebServicePool);
	}

	/**
	 * 设置搜索结果列表
	 * @param traList 店铺搜索结果
	 */
	private ArrayList<TakeawaySearchVo> itemList = new ArrayList<TakeawaySearchVo>();
	/**
	 * Switches the screen to results mode and merges one page into itemList. Page 1 replaces the
	 * list and later pages append. The adapter is created on the first call with itemList itself,
	 * so later changes to that list show after notifyDataSetChanged. If nothing is loaded a toast
	 * appears; otherwise the footer gets the server count and the loaded size.
	 */
	private void setData(ArrayList<TakeawaySearchVo> traList) {
		// The button text doubles as a mode flag: onClick treats "取消" as "results shown, go back
		// to history".
		tv_search.setText("取消");
		btn_back.setVisibility(View.GONE);
		ll_Root.setVisibility(View.GONE);
		ll_history.setVisibility(View.GONE);
	
		if(currPage == 1){
			itemList.clear();
		}
		if(traList != null && traList.size()> 0){
			itemList.addAll(traList);
			currPage++;
		}
		  if(adapter == null){
			  adapter = new TakeawayProductSearchAdapter(TakeawayproductSearchList.this, itemList);
			  listView.setAdapter(adapter);
			 }else{
				 adapter.notifyDataSetChanged();
			 }
		 
		 if(itemList.size() == 0){
			 HQCHApplication.instance.initToast("暂无内容", 0);
		 }else if(itemList !=null && itemList.size() >0){
				listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
			}else{
				listView.onFootNodata(0, 0);
			}
		 
		 // The listener is set again on each call; both callbacks index into itemList, so
		 // positions must match what the adapter shows.
		 adapter.setOnSearchItemClick(new TakeawayProductSearchAdapter.OnSearchItemClick() {
			
			@Override
			public void onShopClick(int position) {
				Intent intent = new Intent(TakeawayproductSearchList.this,TakeawayShopDetail.class);
				intent.putExtra("shopId", itemList.get(position).getShopId());
				startActivity(intent);	
			}
			
			@Override
			public void onProductClick(int shopPosition, int position) {
				Intent intent = new Intent(TakeawayproductSearchList.this,TakeAwayProductDetail.class);
				// The product is looked up in its shop's productList, using the shop position
				// first.
				intent.putExtra("productId", itemList.get(shopPosition).getProductList().get(position).getProductId());		
				intent.putExtra("shopId", itemList.get(shopPosition).getShopId());				
				startActivity(intent);	
			}
		});
	}
	
	
	// 显示排序弹窗
	private void showPopupWindowSort() {
		// The popup and its four option TextViews are created only on the first call and reused
		// afterwards; until then tv_zhonghe, tv_good, tv_lowPrice and tv_fast are null.
		if (mSortPopWindows == null) {
			// 加载popupWindow的布局文件
			final View contentView = LayoutInflater.from(this).inflate(
					R.layout.takeaway_product_sort_poplayout, null);
			int width = LinearLayout.LayoutParams.FILL_PARENT;
			int height = LinearLayout.LayoutParams.FILL_PARENT;
			// Full-screen and focusable, so taps outside the option area land on view_empty, which
			// dismisses the popup.
			mSortPopWindows = new PopupWindow(contentView, width, height, true);
			View view_empty = contentView.findViewById(R.id.takeaway_product_popsort_view_empty);
			tv_zhonghe = (TextView) contentView
					.findViewById(R.id.takeaway_product_popsort_tv_zhonghe);
			tv_good = (TextView) contentView
					.findViewById(R.id.takeaway_product_popsort_tv_good);
			tv_lowPrice = (TextView) contentView
					.findViewById(R.id.takeaway_product_popsort_tv_lowprice);
			tv_fast = (TextView) contentView
					.findViewById(R.id.takeaway_product_popsort_tv_fast);
			
			view_empty.setOnClickListener(this);
			tv_zhonghe.setOnClickListener(this);
			tv_good.setOnClickListener(this);
			tv_lowPrice.setOnClickListener(this);
			tv_fast.setOnClickListener(this);

			contentView.setFocusable(true);
			contentView.setFocusable(true);
			contentView.setFocusableInTouchMode(true);

			// Returns true for every key while the content has focus, so Back only dismisses the
			// popup and no other key goes further.
			contentView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						mSortPopWindows.dismiss();
					} 
					return true;
				}
			});
			// Shown anchored below ll_sortRoot, with no offset.
			PublicUtil.showAsDropDown(mSortPopWindows,ll_sortRoot,0,0);
		}else{
			PublicUtil.showAsDropDown(mSortPopWindows,ll_sortRoot,0,0);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takeaway_product_search_iv_delete:		//清空历史记录
			infoHelpler.setTakeawayShopSearcgHistory("");
			initHistory();
			break;
		// Opens the popup and highlights the sort tab; no new search is sent.
		case R.id.takeaway_product_search_ll_sort:		//排序选项
			showPopupWindowSort();
			tv_sort.setTextColor(FunctionPublic.convertColor("333333"));
			tv_soldHight.setTextColor(FunctionPublic.convertColor("666666"));
			tv_closest.setTextColor(FunctionPublic.convertColor("666666"));
			break;
		// Only recolors the three tabs, with the chosen one darker; results are not re-queried.
		case R.id.takeaway_product_search_tv_soldhight:		//最高销量
			tv_sort.setTextColor(FunctionPublic.convertColor("666666"));
			tv_soldHight.setTextColor(FunctionPublic.convertColor("333333"));
			tv_closest.setTextColor(FunctionPublic.convertColor("666666"));
			break;
		case R.id.takeaway_product_search_tv_closest:		//离我最近
			tv_sort.setTextColor(FunctionPublic.convertColor("666666"));
			tv_soldHight.setTextColor(FunctionPublic.convertColor("666666"));
			tv_closest.setTextColor(FunctionPublic.convertColor("333333"));
			break;
		// "取消" is set only by setData, which has already created the adapter, so adapter is not
		// null in this branch.
		case R.id.takeaway_product_search_tv_search:		//取消与搜索
			if("取消".equals(tv_search.getText().toString())){
				ll_Root.setVisibility(View.VISIBLE);
				ll_history.setVisibility(View.VISIBLE);
				tv_search.setText("搜索");
				itemList.clear();
				initHistory();
				adapter.notifyDataSetChanged();
				
				btn_back.setVisibility(View.VISIBLE);
			}else{
				
				// Searches again with whatever is in the field, from page 1, and records it in
				// history.
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
				saveHistory();//保存历史记录
			}
			break;
		case R.id.takeaway_product_search_btn_back: 
			finish();
			break;
		case R.id.takeaway_product_popsort_view_empty: 
			mSortPopWindows.dismiss();
			break;
		// Each option resets all four via initStyle, marks itself orange with a check icon, closes
		// the popup and copies its label to tv_sort; no request is sent.
		case R.id.takeaway_product_popsort_tv_zhonghe: 
			initStyle();
			tv_zhonghe.setTextColor(FunctionPublic.convertColor("FD8F33"));
			tv_zhonghe.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_check_orange), null);
			mSortPopWindows.dismiss();
			tv_sort.setText("综合排序");
			break;
		case R.id.takeaway_product_popsort_tv_good: 
			initStyle();
			tv_good.setTextColor(FunctionPublic.convertColor("FD8F33"));
			tv_good.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_check_orange), null);
			mSortPopWindows.dismiss();
			tv_sort.setText("好评优先");
			break;
		case R.id.takeaway_product_popsort_tv_lowprice: 
			initStyle();
			tv_lowPrice.setTextColor(FunctionPublic.convertColor("FD8F33"));
			tv_lowPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_check_orange), null);
			mSortPopWindows.dismiss();
			tv_sort.setText("起送价最低");
			break;
		case R.id.takeaway_product_popsort_tv_fast: 
			initStyle();
			tv_fast.setTextColor(FunctionPublic.convertColor("FD8F33"));
			tv_fast.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_check_orange), null);
			mSortPopWindows.dismiss();
			tv_sort.setText("配送最快");
			break;
		default:
		break;
		}
		
	}
	/**
	 * Needs the popup's views, so it is only valid after showPopupWindowSort has run once; it is
	 * called only from popup option clicks.
	 */
	private void initStyle() {
		tv_zhonghe.setTextColor(FunctionPublic.convertColor("666666"));
		tv_good.setTextColor(FunctionPublic.convertColor("666666"));
		tv_lowPrice.setTextColor(FunctionPublic.convertColor("666666"));
		tv_fast.setTextColor(FunctionPublic.convertColor("666666"));
		tv_zhonghe.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tv_good.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tv_lowPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tv_fast.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		 //返回键：结果页时回到历史记录，否则关闭页面
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 // A hidden history means a search has started or results are shown. The adapter check
			 // below is needed because Back can come before the first reply has created the
			 // adapter.
			 if(ll_history.getVisibility() == View.GONE){
				 ll_Root.setVisibility(View.VISIBLE);
				 ll_history.setVisibility(View.VISIBLE);
				 tv_search.setText("搜索");
				 itemList.clear();
				initHistory(); 
				 if(adapter != null){
					 adapter.notifyDataSetChanged();
				 }
				
				 btn_back.setVisibility(View.VISIBLE);
			 }else{
				 finish();
			 }
		 }
		 // Only Back is consumed here; other keys go to the default handling.
		 return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/** 
	 * 消息处理，判断获取消息成功，或是失败 成功则更新 失败显示没有获取到消息
	 */
private class MyHandler extends Handler {
	/**
	 * Both branches close the pull-down header and footer first, so a failed reply does not leave
	 * the list stuck refreshing.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		String result = bundle.getString("soresult");// 获取请求返回json串
		switch (msg.what) {
		case GETDETAIL_WHAT:
			listView.onHeadRefreshComplete();//刷新成功关闭
			listView.onFootRefreshComplete();
			// Sentinel replies for no data or network error, or a body that fails checkResult, all
			// count as failure.
			if ((WebServiceRequest.NO_DATA.equals(result))|| (WebServiceRequest.WEB_ERROR.equals(result))|| !YYGYContants.checkResult(result)) {
				load.showError(R.string.loadfail,true, false, "255");
				// Retry restarts from page 1, so setData replaces the list instead of appending to
				// it.
				load.setInterfaceRef(new IReloadDataProgress() {
					@Override
					public void reloadData() {
						load.show(R.string.loaddata,true,true, "255");
						currPage = 1;
						getDetail(GETDETAIL_WHAT);
					}
				});
			} else {
				// 处理成功
				load.hidden();
				loadDialog.hide();
				// The count is read as a string node; setData converts it only when there are
				// items.
				count = JsonParserBuy.parseNodeResult(result, "count");
				// Shops are parsed from the "shopList" array of the reply into TakeawaySearchVo
				// items.
				ArrayList<TakeawaySearchVo> traList = JsonParserDyn.parseItem2Vo(
							result, new TypeToken<ArrayList<TakeawaySearchVo>>() {
							}.getType(), "shopList");
				// 获取店铺信息
				setData(traList);

			}
			break;
		}
	}
}
}

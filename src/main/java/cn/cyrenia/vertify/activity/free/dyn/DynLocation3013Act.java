/*
 * Shows a city picker built from a JSON file whose path arrives in the "json" intent extra, and
 * records the user's choice. onCreate reads the file, builds the views, and flattens the parsed
 * letter groups into itemList. It then posts WHAT_INIT_CITY, and MyHandler fills the main list,
 * the hot-city grid, the located-city grid and the history grid. A location broadcast refreshes
 * the located-city section, and typing filters itemList into itemList_search. Picking any city
 * goes through goNextPage, which stores the selection, broadcasts it, opens that city's home page,
 * saves history and finishes.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.file.SDFileUtils;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.dyn.Dyn3013LetterArrayVo;
import cn.cyrenia.mcd.vo.dyn.Dyn3013Vo;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.adapter.DynLocation3013Adapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DynLocation3013Act extends BaseAct implements View.OnClickListener,View.OnKeyListener{
	private LayoutInflater mInflater;
	private String json;
	private RelativeLayout rel_menuBg,rel_searchHead;
	private Button btn_close,btn_cancel,btn_clear;
	private TextView tv_title,tv_locationTip;
	private EditText et_keyword;
	/**
	 * The location, history and hot-city layouts belong to the list header and are only bound by
	 * initHeadWidget.
	 */
	private LinearLayout ll_null,ll_search,ll_getLocation,ll_LocationResult,
	ll_history,ll_history_content,ll_hot,ll_hot_content;
	
	private ListView list_city,list_search;
	private MyHandler mHandler;
	private static final int WHAT_INIT_CITY = 1,WHAT_SEARCH=2;
	
	private DynLocation3013Adapter adapter,adapter_search;
	
	/**
	 * itemList holds letter header rows and area rows in display order, so a list_city row index
	 * minus one for the header is its index here.
	 */
	private ArrayList<Dyn3013Vo> hotAreaArray,itemList,itemList_search;
	private ArrayList<Dyn3013LetterArrayVo> letterArray;
	private ArrayList<Dyn3013Vo> historyArray;
	/**
	 * Counts ENTER events on the keyword box so that a search runs only on every second one.
	 */
	private int keyLisTag = 0;
	private int margin_4 = PublicUtil.dip2px(4);
	
	//1:从首页跳到此页，此时隐藏关闭按钮
	private int jumpType = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.dyn_location3013);
		json = SDFileUtils.readFileSD(getIntent().getStringExtra("json"));//获取json文件

		// A value of 1 hides the close button and turns the back key into the double-press exit.
		jumpType = YYGYContants.CURRENT_JUMPTYPE;
		
		// The receiver is registered before the location request below, so a fast reply is not
		// missed; onDestroy unregisters it.
		registerBaiduLocation();//注册百度定位
		
		// The widgets must be set up in this order: initWidget creates mInflater, mHandler and
		// list_city, which initHeadWidget and initCityListData use.
		if(json != null){
			initWidget();
			initHeadWidget();
			initCityListData();
			if(HQCHApplication.mainActivity!=null){
				HQCHApplication.mainActivity.getBaiduLocation();//获取定位
			}
			
		}else {
			finish();
		}
		
	}
	/**
	 * 注册百度定位
	 */
	private void registerBaiduLocation(){
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(YYGYContants.BROADCAST_ACTION_LOCATION);
		registerReceiver(baiduLocationReceiver, filter);
	}
	/**
	 * Adds the header to list_city, so header rows come before data rows and list positions are
	 * shifted by one.
	 */
	private void initHeadWidget(){
		View view = mInflater.inflate(R.layout.dyn_location3013_head, null);
		list_city.addHeaderView(view);
		
		ll_getLocation = (LinearLayout) view.findViewById(R.id.dyn_location3013_ll_getlocation);
		ll_LocationResult = (LinearLayout) view.findViewById(R.id.dyn_location3013_ll_locationcontent);
		tv_locationTip = (TextView) view.findViewById(R.id.dyn_location3013_tv_locationtip);
		ll_history= (LinearLayout) view.findViewById(R.id.dyn_location3013_ll_history);
		ll_history_content= (LinearLayout) view.findViewById(R.id.dyn_location3013_ll_historycontent);
		ll_hot= (LinearLayout) view.findViewById(R.id.dyn_location3013_ll_hot);
		ll_hot_content= (LinearLayout) view.findViewById(R.id.dyn_location3013_ll_hotcontent);
		rel_searchHead = (RelativeLayout) view.findViewById(R.id.dyn_location3013_rel_search);
		// The search bar stays hidden unless MyHandler finds more than 10 rows.
		rel_searchHead.setVisibility(View.GONE);
	}
	private void initWidget(){
		mHandler = new MyHandler();
		mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rel_menuBg = (RelativeLayout) this.findViewById(R.id.dyn_location3013_rel_menu);
		
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_menuBg);
		
		btn_close = (Button) this.findViewById(R.id.dyn_location3013_btn_close);
		if(jumpType == 1){
			btn_close.setVisibility(View.GONE);
		}else {
			btn_close.setOnClickListener(this);
		}
		
		list_city = (ListView) this.findViewById(R.id.dyn_location3013_listview);
		
		tv_title = (TextView) this.findViewById(R.id.dyn_location3013_tv_title);
		ll_null = (LinearLayout) this.findViewById(R.id.dyn_location3013_ll_null);
		ll_null.setVisibility(View.GONE);
		
		ll_search = (LinearLayout) findViewById(R.id.dyn_location3013_ll_search);
		et_keyword = (EditText) findViewById(R.id.dyn_location3013_et_keyword);
		btn_cancel = (Button) findViewById(R.id.dyn_location3013_btn_cancel);
		btn_clear = (Button) findViewById(R.id.dyn_location3013_btn_clear);
		list_search = (ListView) findViewById(R.id.dyn_location3013_listview_search);
		
		et_keyword.setOnKeyListener(this);
		
		btn_cancel.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		btn_clear.setVisibility(View.GONE);//设置隐藏
		et_keyword.addTextChangedListener(textWatcher);//设置edittext监听
		
		//列表点击到详细页
		list_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//减去头部视图
				position = position -1;
				if(position>=0){
					Dyn3013Vo vo = itemList.get(position);
					goNextPage(vo);
				}
				
			}
		});
		
		list_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// list_search has no header, so the position indexes itemList_search directly.
				Dyn3013Vo vo = itemList_search.get(position);
				goNextPage(vo);
			
				
			}
		});
		
		
	}
	
	/**
	 * 点击跳转到首页
	 * @param vo
	 */
	private void goNextPage(Dyn3013Vo vo){


		// The same helper key is used in changeLocationWidget, so both read and write the same
		// stored selection.
		ClientInitInfoHelpler clientInitInfoHelpler = new ClientInitInfoHelpler(DynLocation3013Act.this,"10737631");
		clientInitInfoHelpler.setUserSelectCityCode(vo.getCityId());
		clientInitInfoHelpler.setUserSelectCityName(vo.getCityName());
		clientInitInfoHelpler.setUserSelectAreaName(vo.getAreaName());
		// Stores this single choice as JSON; the multi-entry history is written separately by
		// saveCityHistory.
		clientInitInfoHelpler.setUserSelectCityHistory(JsonParserDyn.toJson(vo));
		clientInitInfoHelpler.setUserSelectDataId(vo.getId());

		Intent i = new Intent();
		i.setAction(YYGYContants.BROADCAST_ACTION_SELECTCITY);
		i.putExtra("cityName", vo.getCityName());
		i.putExtra("areaName", vo.getAreaName());
		i.putExtra("cityCode", vo.getCityId());
		// Ordered broadcast carrying the chosen city name, area name and city code for other
		// receivers.
		sendOrderedBroadcast(i, null);
		
		//跳转到所选城市的首页
		HQCHApplication.mainActivity.pageGroup.goNextPage(vo.getHomePageId(),vo.getHomePageId(),false,vo.getnPageType(),vo.getnPageModuleType(),"request_from_location");
		// Runs before finish and merges the choice into historyArray, which initCityHistory loaded
		// earlier.
		saveCityHistory(vo);//保存此次选择的数据
		finish();

	}
	
	/**
	 * 编辑框打开小键盘
	 */
	private void openKeyBoard(){
		// The keyboard is shown after a 500 ms delay on a one-shot Timer that cancels itself. It
		// is only shown if the search panel is still visible when the timer fires, so closing
		// search inside the delay suppresses it.
		et_keyword.requestFocus();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask(){
			
			public void run(){
					timer.cancel();
					if(ll_search.getVisibility() == View.VISIBLE){//为页面处于可见状态时执行
						InputMethodManager inputManager =   
					        (InputMethodManager)et_keyword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 	        	
			            inputManager.showSoftInput(et_keyword, 0);
					}

				}        
	      },500);  
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Non-empty text runs a search and shows the clear button. Empty text only hides the
			// button and leaves the previous results in place.
			if(StringUtil.isNotNull(et_keyword.getText().toString())){
				startSearch(et_keyword.getText().toString());
				
				btn_clear.setVisibility(View.VISIBLE);
			}else {
				btn_clear.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * 开始搜索
	 * @param keyWord
	 */
	private void startSearch(final String keyWord){
		
		// The same list instance is reused, so the adapter bound to it in MyHandler stays valid
		// and only needs notifyDataSetChanged.
		if(itemList_search!=null){
			itemList_search.clear();
		}else {
			itemList_search = new ArrayList<Dyn3013Vo>();
		}
		
		Thread thread = new Thread(new Runnable() {
		
			@Override
			public void run() {
				if(itemList!=null){
					for(Dyn3013Vo dyn3013Vo : itemList){
						if(!dyn3013Vo.isLetter()){
							// Substring match on area or city name; letter header rows are
							// skipped. For example, keyword "zhou" keeps a row whose city name
							// contains "zhou" even if its area name does not.
							if((dyn3013Vo.getAreaName()!=null && dyn3013Vo.getAreaName().contains(keyWord))||(dyn3013Vo.getCityName()!=null && dyn3013Vo.getCityName().contains(keyWord))){
								itemList_search.add(dyn3013Vo);
							}
						}
					}
				}
				//通知刷新界面
				mHandler.sendEmptyMessage(WHAT_SEARCH);
				
			}
		});
		// run() runs the filter on the calling thread, so the list is fully rebuilt before the
		// WHAT_SEARCH message is handled.
		thread.run();
			
	}
	
	private LinearLayout.LayoutParams getCellLayout() {
		// Each cell is full width with weight 1 and 36dp high, so the three cells in a row share
		// its width equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, PublicUtil.dip2px(36));
		params.setMargins(margin_4, margin_4, margin_4, margin_4);
		params.weight = 1;
		params.gravity = Gravity.LEFT|Gravity.CENTER;
		
		return params;
	}
	
	private LinearLayout getCellLineLayout(){
		LinearLayout lineLayout =new LinearLayout(mContext);
		lineLayout.setOrientation(LinearLayout.HORIZONTAL);
		return lineLayout;
	}
	
	/**
	 * 初始化城市热点
	 */
	private void initCityLine(ArrayList<Dyn3013Vo> itemList,LinearLayout ll_content){
		ll_content.removeAllViews();//清空所有

		ArrayList<LinearLayout> lineLayoutList = new ArrayList<LinearLayout>();//每行为一个
		int line = 0;
		for(int i=0;i<itemList.size();i++){
			Dyn3013Vo dyn3013Vo = itemList.get(i);
		
			if(i == 0){//第一个
				
				lineLayoutList.add(getCellLineLayout());//第一行
				ll_content.addView(lineLayoutList.get(0));
				line = 0;
			}else {
				if(i % 3 == 0){//每行3个
					lineLayoutList.add(getCellLineLayout());
					
					line++;
					ll_content.addView(lineLayoutList.get(line));
				}
			}
			TextView tv = getCityTextViewCell(dyn3013Vo);
			lineLayoutList.get(line).addView(tv,getCellLayout());
			
		}
		if(itemList.size()%3 != 0){
			for(int i=0;i<3-itemList.size()%3;i++){
				View v = new View(mContext);
				lineLayoutList.get(line).addView(v,getCellLayout());
			}
		}
		
		// Clears only the list of row references; the rows stay attached to ll_content.
		lineLayoutList.clear();
	}
	
	/**
	 * 获取tv
	 * @return
	 */
	private TextView getCityTextViewCell(Dyn3013Vo vo) {
		TextView tCell = new TextView(mContext);
		
		tCell.setBackgroundResource(R.drawable.style_locationcity_bg);
		
		tCell.setGravity(Gravity.CENTER);
		tCell.setSingleLine(true);
		tCell.setEllipsize(TextUtils.TruncateAt.valueOf("END"));//结尾有省略号
		
		// The cell shows the area name when present, otherwise the city name.
		if(StringUtil.isNotNull(vo.getAreaName()))
		{
			FunctionPublic.setTextStyle(tCell, vo.getAreaName(),
					"12",
					"666666", "0");
		}else {
			FunctionPublic.setTextStyle(tCell, vo.getCityName(),
					"12",
					"666666", "0");
		}
		// The tag carries the item so the click handler can pass it to goNextPage.
		tCell.setTag(vo);
		tCell.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Dyn3013Vo vo2 = (Dyn3013Vo) v.getTag();
					goNextPage(vo2);
				}
			});
		return tCell;
	}
	/**
	 * 接收广播
	 */
	private BroadcastReceiver baiduLocationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(YYGYContants.BROADCAST_ACTION_LOCATION)){//百度定位
				changeLocationWidget();//百度定位返回改变界面信息
			}
		}
	};
	
	
	private void changeLocationWidget(){
		ClientInitInfoHelpler clientInitInfoHelper = new ClientInitInfoHelpler(DynLocation3013Act.this,"10737631");
		
		// A null location city code means no fix yet, so the locating section is shown instead.
		if(clientInitInfoHelper.getBaiduCityCode()!=null){//已定位
		
			ll_getLocation.setVisibility(View.GONE);
			
			//设置title
			String str_title = null;
			// The title is "area,city", or the city alone when the area is empty, or the default
			// picker title when no city was selected.
			if(StringUtil.isNotNull(clientInitInfoHelper.getUserSelectCityName())){
				if(StringUtil.isNotNull(clientInitInfoHelper.getUserSelectAreaName())){//地区不为空
					str_title = clientInitInfoHelper.getUserSelectAreaName()+","+clientInitInfoHelper.getUserSelectCityName();
				}else {
					str_title = clientInitInfoHelper.getUserSelectCityName();
				}
			}
			
			if(str_title == null){
				tv_title.setText("城市选择");
			}else {
				tv_title.setText(str_title);
			}
			
			//定位列表
			String baiduCode = clientInitInfoHelper.getBaiduCityCode();
			ArrayList<Dyn3013Vo> linkList = new ArrayList<Dyn3013Vo>();
			// Collects every row whose city id equals the located city code; several areas of one
			// city can match.
			for(Dyn3013Vo vo : itemList){
				if(baiduCode.equals(vo.getCityId())){
					linkList.add(vo);
				}
			}
			
			// No matching row shows the tip instead of the located-city grid.
			if(linkList.size() == 0){
				//列表没有则返回 更换界面显示
				ll_LocationResult.setVisibility(View.GONE);
				tv_locationTip.setVisibility(View.VISIBLE);
			}else if(linkList.size() > 0){
				tv_locationTip.setVisibility(View.GONE);
				ll_LocationResult.setVisibility(View.VISIBLE);
				initCityLine(linkList,ll_LocationResult);
			}
		}else {
			//无定位则显示定位中
			ll_getLocation.setVisibility(View.VISIBLE);
			ll_LocationResult.setVisibility(View.GONE);
			
		}
	}
	
	/**
	 * 设置数据列表
	 */
	private void initCityListData(){

		// The list is created before run(), so the null check inside never triggers in this flow.
		itemList = new ArrayList<Dyn3013Vo>();
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String json2 = json;
				
				//取出热门城市
				Type type = new TypeToken<ArrayList<Dyn3013Vo>>() {}.getType();
				hotAreaArray = (ArrayList<Dyn3013Vo>) JsonParserUtil.parseJson2List(json2, type, "hotAreaArray");
				
				
				//取出所有城市
				Type type3 = new TypeToken<ArrayList<Dyn3013LetterArrayVo>>() {}.getType();
				
				// Each letter group becomes one header row followed by its areas. For example,
				// A:[a1,a2], B:[b1] becomes [A, a1, a2, B, b1].
				letterArray = (ArrayList<Dyn3013LetterArrayVo>) JsonParserDyn.parseJson2List(json2, type3, "letterArray");
				//设置列表数据
				if(letterArray != null){
					
					if(itemList == null){
						itemList = new ArrayList<Dyn3013Vo>();
					}
					
					for(Dyn3013LetterArrayVo letterVo : letterArray){
						Dyn3013Vo letterCellvo = new Dyn3013Vo();
						letterCellvo.setLetter(true);//设置为字母
						letterCellvo.setTextContent(letterVo.getLetter());
						itemList.add(letterCellvo);//加入列表
						
						//设置城市列表
						for(Dyn3013Vo areaVo : letterVo.getAreaArray()){
							areaVo.setLetter(false);//设置是否为字母
							if(StringUtil.isNotNull(areaVo.getAreaName())){
								// The row text is "area,city", or the city name alone when the
								// area name is empty.
								areaVo.setTextContent(areaVo.getAreaName()+","+areaVo.getCityName());
							}else {
								areaVo.setTextContent(areaVo.getCityName());
							}
							itemList.add(areaVo);
						}
					}
					
				}
				//设置结束 通知刷新
				mHandler.sendEmptyMessage(WHAT_INIT_CITY);
				
			}
		});
		thread.run();
		
		
	}
	
	
	/**
	 * 初始化历史选择
	 */
	private void initCityHistory(){
		// The saved history JSON comes from the base activity's info store; saveCityHistory writes
		// the same value back.
		String json1 = getInfo().getUserLocationHistory();

		ll_history_content.removeAllViews();
		if(StringUtil.isNotNull(json1)){
			Type type = new TypeToken<ArrayList<Dyn3013Vo>>() {}.getType();
			// A missing or empty history hides the whole history section.
			historyArray = (ArrayList<Dyn3013Vo>) JsonParserDyn.parseJson2ListNoItem(json1, type);
			if(historyArray!=null && historyArray.size()>0){
				initCityLine(historyArray, ll_history_content);
			}else {
				ll_history.setVisibility(View.GONE);
			}
		}else {
			ll_history.setVisibility(View.GONE);
		}
	}
	/**
	 * 保存历史操作
	 */
	private void saveCityHistory(Dyn3013Vo vo){
		// Builds a history of up to three entries: the new choice first, then earlier entries with
		// other ids. For example, history [B,C,D] with C picked gives [C,B,D]; with no history
		// loaded it is just [C].
		ArrayList<Dyn3013Vo> list = new ArrayList<Dyn3013Vo>();
		list.add(0, vo);
		
		if(historyArray!=null){
			
			for(Dyn3013Vo dyn3013Vo : historyArray){
				if(!dyn3013Vo.getId().equals(vo.getId())){
					list.add(dyn3013Vo);
					if(list.size() == 3){
						break;
					}
				}
			}
		}
		getInfo().updateUserLocationHistory(JsonParserDyn.toJson(list));
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_INIT_CITY:
				// The row count includes letter headers, so more than 10 rows overall is enough to
				// show the search bar.
				if(itemList!=null && itemList.size()>0){
					adapter = new DynLocation3013Adapter(mContext, itemList);
					list_city.setAdapter(adapter);
					
					if(itemList.size()>10){
						rel_searchHead.setVisibility(View.VISIBLE);
						rel_searchHead.setOnClickListener(DynLocation3013Act.this);//设置点击
					}
				}else {
					ll_null.setVisibility(View.VISIBLE);
				}
				
				//初始化热点城市
				if(hotAreaArray!=null && hotAreaArray.size()>0){
					initCityLine(hotAreaArray, ll_hot_content);
				}else {
					ll_hot.setVisibility(View.GONE);
				}
				
				//此处显示定位城市
				changeLocationWidget();
				
				//初始化历史 选择城市
				initCityHistory();
				
				
				break;
			case WHAT_SEARCH:
				// adapter_search is created once on the shared itemList_search; later searches
				// refill that list and only notify.
				if(adapter_search!=null){
					adapter_search.notifyDataSetChanged();
				}else {
					adapter_search = new DynLocation3013Adapter(mContext, itemList_search);
					list_search.setAdapter(adapter_search);
				}
				break;
			default:
				break;
			}
		}

	}
	@Override
	public void onClick(View v) {
		// The search bar opens the search panel and keyboard; cancel hides the panel and closes
		// the keyboard; clear empties the box and reopens the keyboard.
		int id = v.getId();
		if(id == R.id.dyn_location3013_btn_close){
			finish();
		}else if (id == R.id.dyn_location3013_rel_search) {
			ll_search.setVisibility(View.VISIBLE);
			openKeyBoard();
		}else if (id == R.id.dyn_location3013_btn_cancel) {
			ll_search.setVisibility(View.GONE);
			PublicUtil.closeKeyBoard(DynLocation3013Act.this);//关闭键盘
		}else if (id == R.id.dyn_location3013_btn_clear) {
			et_keyword.setText("");
			openKeyBoard();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(baiduLocationReceiver);
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// ENTER is always consumed; every second ENTER event closes the keyboard and searches the
		// current text.
		if(keyCode == KeyEvent.KEYCODE_ENTER){ 
			keyLisTag++;
			if(keyLisTag == 2){
				keyLisTag = 0;
				PublicUtil.closeKeyBoard(DynLocation3013Act.this);//关闭键盘
				
				//触发搜索按钮事件
				startSearch(et_keyword.getText().toString());
			}
			return true; 
		}

		return false;
	}
	
	/**
	 * Time of the last back press that showed the exit toast, used for the 2000 ms double-press
	 * window.
	 */
	private long exitTime = 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open search panel. Otherwise, with jumpType 1, a press within 2000
		// ms of the toast exits the app, and any slower press shows the toast again; other jump
		// types just finish. Back is always consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			if(ll_search.getVisibility() == View.GONE){
				if(jumpType == 1){
					if((System.currentTimeMillis()-exitTime) > 2000){  
				            Toast.makeText(getApplicationContext(), "再按一次退出程序",  
				                    Toast.LENGTH_SHORT).show();                                
				            exitTime = System.currentTimeMillis();   
				        } else {
				        	finish();
				        	HQCHApplication.mainActivity.pageGroup.exitApp();
				        }
					
					return true;
				}else {
					finish();
				}
			}else {
				ll_search.setVisibility(View.GONE);
			}
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
		
	}

}

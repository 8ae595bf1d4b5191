/*
 * Builds a pull-down, auto-loading product list whose header holds a search bar, four sort buttons
 * and an image slideshow with a caption bar, and fills both from one paged web-service call. The
 * search button, keyboard Enter, sort buttons, foot refresh and onRefresh all end in getData,
 * whose reply comes back on MyHandler; the message's what value decides whether the reply appends
 * a page (GET_WHAT) or replaces the rows (2). Each reply is parsed into product rows for itemList
 * and, from its "item2" part, slides for itemListGallery. A background thread posts WHAT_AUTO_PLAY
 * every four seconds until onDestroy sets isStop, and the handler moves the slide on the UI
 * thread. currentPage, keyWord and searchType are shared state that every request reads.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.base.SourceVo;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynProductVo;
import cn.cyrenia.mcd.widget.ElasticScrollView;
import cn.cyrenia.mcd.widget.MyEditText;
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.ILoadDataEndListener;
import cn.cyrenia.vertify.activity.ISelfViewDyn;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.adapter.DynMsg5011Adapter;
import cn.cyrenia.vertify.adapter.DynProduct5013Adapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 幻灯片+文字模块5052，可搜索
 */

public class DynGatherProductGalleryText5052 extends PullDownListViewAutoLoad implements ISelfViewDyn,View.OnClickListener  {
	/**
	 * Message codes passed to WebServicePool and read back in MyHandler; REF_DATA's value 2 is the
	 * one the handler's literal case 2 matches.
	 */
	private final int GET_WHAT = 1;
	private final int REF_DATA = 2;
	/**
	 * Posted by the slideshow thread so the slide change runs on the handler's thread.
	 */
	private final int WHAT_AUTO_PLAY = 3;  //自动播放
	/**
	 * Posted by the gallery click listener; the handler then opens the product detail for
	 * clickPos.
	 */
	private final int CLICK_GALLERY_ITEM = 4;  
	
	private FreePageVo pageVo;
	private DynProductVo itemVo;
	private DynProduct5013Adapter adapter;
	
	private ILoadDataEndListener loadendListener;//loadend监听

	private MyHandler handler;
	private Dialog loadDialog; //加载窗

	private Context context;
	
	/**
	 * Backs DynProduct5013Adapter; it is cleared and refilled in place rather than replaced, so
	 * the adapter keeps reading the same list object.
	 */
	private ArrayList<DynProductReturnVo> itemList = new ArrayList<DynProductReturnVo>();  //我的数据数组
	/**
	 * Rows parsed from the latest reply before they are merged into itemList.
	 */
	private ArrayList<DynProductReturnVo> itemListTemp; //列表数组
	/**
	 * Read by position in the selection, click and auto-play code; a refresh replaces it only when
	 * the reply holds slide data.
	 */
	private ArrayList<DynProductReturnVo> itemListGallery; //幻灯片数组
	
	Gallery gallery ;
	TextView tv_title;
	ImageView img_state;
	ImageAdapter galleryAdapter;//幻灯片Adapter
	
	
	RelativeLayout rel_gallery;
	RelativeLayout rel_title;
	/**
	 * Next page to request: set to 1 by initData and refData and raised after each successful
	 * reply. For example, initData asks for page 1, success makes it 2, and the next foot refresh
	 * asks for page 2.
	 */
	private int currentPage = 1;
	
	private ElasticScrollView parentScroll;//父scrollview
	
	private MyEditText et_keyWord;//搜索输入框
	private Button btn_search;
	private Button btn_all;
	private Button btn_hot;
	private Button btn_sell;
	private Button btn_price;

	private LinearLayout ll_searchType;
	private ImageView img_line;//线
	
	/**
	 * Sent as the request keyword; it changes only on the search button or keyboard Enter, so sort
	 * changes keep the last search.
	 */
	private String keyWord = "";
	
	/**
	 * These values are sent as orderBy in getData.
	 */
	private int TYPE_DEFAULT = 0;  //综合排序 
	private int TYPE_PRICE_UP = 1; //按价格正向搜索 
	private int TYPE_PRICE_DOWN = 2; //按价格反向搜索  
	private int TYPE_HOT = 3;  //人气搜索 
	private int TYPE_SELL = 4;  //按销量排序、 
	
	private int searchType;
	Thread galleryThread;//幻灯片自动播放Thread
	/**
	 * Written by the gallery click listener just before CLICK_GALLERY_ITEM is posted.
	 */
	private int clickPos = 0;//幻灯片点击
	/**
	 * Volatile so the slideshow thread sees the value written by onDestroy on another thread.
	 */
	private volatile boolean isStop = false;
	/**
	 * Slide index advanced by auto-play and wrapped back to 0 after the last slide.
	 */
	private int currentPos = 0;//当前位置
	/**
	 * Creates the loading dialog and the handler before any request can be made. When the module
	 * is multi-source ("1") it swaps vo's interface id for the source whose id matches the user's
	 * stored choice, so later getData calls use that source; with no stored choice or no match the
	 * id stays as given. initWidget runs last because it reads itemVo and context.
	 */
	public DynGatherProductGalleryText5052(Context context,FreePageVo pageVo,DynProductVo vo,ElasticScrollView parentScroll) {
		super(context);
		this.context = context;
		this.itemVo = vo;
		this.pageVo = pageVo;
		loadDialog = HQCHApplication.createLoadingDialog(HQCHApplication.mainActivity, R.string.loaddata);
		handler = new MyHandler();
	
		this.parentScroll = parentScroll;//返回顶部回调的parentScroll
		searchType = TYPE_DEFAULT;//默认排序
		setCacheColorHint(0);
		setFadingEdgeLength(0);
		setVerticalScrollBarEnabled(false);
		setScrollingCacheEnabled(false);
		setParentScroll(parentScroll);
		
		//多数据源时按用户选择的数据源设置接口
		if("1".equals(vo.getIsMultiSource())&&vo.getMultiSource()!= null){
			String userSelectDataId = new ClientInitInfoHelpler(context, "10737631").getUserSelectDataId();
			if(StringUtil.isNotNull(userSelectDataId)){
				
				for(int i=0;i<vo.getMultiSource().size();i++){
					if(userSelectDataId.equals(vo.getMultiSource().get(i).getId())){
						vo.setInterfaces(vo.getMultiSource().get(i).getSourceId());
						break;
					}
				}
			}
		}
		initWidget();
	}
	
	/**
	 * Inflates the header, styles it from itemVo and wires the search, sort, slideshow and
	 * foot-refresh listeners; the search bar and its line are hidden when style_showSearchBar is
	 * "0".
	 */
	private void initWidget(){
		//底色设置
		FunctionPublic.setBackground(this, itemVo.getStyle_bgType(), itemVo.getStyle_bgPic(), itemVo.getStyle_bgColor());
		if (this.getBackground() != null && !"0".equals(itemVo.getStyle_bgType())) {
			// Converts a percentage to a 0–255 alpha with integer division, e.g. "50" gives
			// 50*255/100 = 127.
			this.getBackground().setAlpha(FunctionPublic.str2int(itemVo.getStyle_bgAlpha()) * 255 / 100);
		}
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headView = inflater.inflate(R.layout.dyn_gather_product5052, null);
		ll_searchType = (LinearLayout) headView.findViewById(R.id.dyn_gather_productlist5013_ll_type);
		img_line = (ImageView) headView.findViewById(R.id.dyn_gather_productlist5013_img_line);
		if("0".equals(itemVo.getStyle_showSearchBar())){
			ll_searchType.setVisibility(View.GONE);
			img_line.setVisibility(View.GONE);
		}
		
		btn_search = (Button) headView.findViewById(R.id.dyn_gather_productlist5013_btn_search);
		btn_all = (Button) headView.findViewById(R.id.dyn_gather_productlist5013_btn_all);
		btn_hot = (Button) headView.findViewById(R.id.dyn_gather_productlist5013_btn_hot);
		btn_sell = (Button) headView.findViewById(R.id.dyn_gather_productlist5013_btn_sell);
		btn_price = (Button) headView.findViewById(R.id.dyn_gather_productlist5013_btn_price);
		et_keyWord = (MyEditText) headView.findViewById(R.id.dyn_gather_productlist5013_et_keyword);
		et_keyWord.setListener(new MyEditText.MyEditTextClickListener(){

			@Override
			public void onKeyEnter() {
				// Enter searches with the trimmed text, keeps the current sort and restarts at
				// page 1.
				keyWord = et_keyWord.getText().toString().trim();
				loadDialog.show();
				initData();
			}
			
		});

		btn_search.setOnClickListener(this);
		btn_all.setOnClickListener(this);
		btn_hot.setOnClickListener(this);
		btn_sell.setOnClickListener(this);
		btn_price.setOnClickListener(this);
		
		rel_gallery = (RelativeLayout)headView.findViewById(R.id.dyn_gather_5013_rel_gallery);
		rel_title= (RelativeLayout)headView.findViewById(R.id.dyn_gather_5013_rel_title);
	
		
		gallery = (Gallery) headView.findViewById(R.id.dyn_gather_5013_gallery);
		tv_title = (TextView)headView.findViewById(R.id.dyn_gather_5013_tv_gallery);
		FunctionPublic.setTextStyle(tv_title, itemVo.getStyle_galleryTextSize(), itemVo.getStyle_galleryTextColor(), itemVo.getStyle_galleryTextBold());
		if(StringUtil.isNotNull(itemVo.getStyle_galleryTextAlpha())){
			int alpha = FunctionPublic.str2int(itemVo.getStyle_galleryTextAlpha()) * 255 / 100;
			FunctionPublic.setTextColorAlpha(tv_title,itemVo.getStyle_galleryTextColor(), alpha);
		}
		img_state = (ImageView)headView.findViewById(R.id.dyn_gather_5013_img_state);
		
		FunctionPublic.setBackground(rel_title, itemVo.getStyle_titleBgType(), itemVo.getStyle_titleBgPic(), itemVo.getStyle_titleBgColor());
		if (rel_title.getBackground() != null && !"0".equals(itemVo.getStyle_titleBgType())) {
			rel_title.getBackground().setAlpha(FunctionPublic.str2int(itemVo.getStyle_titleBgAlpha()) * 255 / 100);
		}
		

		//设置幻灯片高度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)(context)).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Makes the slideshow half the screen width tall, e.g. a 1080-pixel-wide screen gives 540.
		gallery.getLayoutParams().height = dm.widthPixels/2;
		
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				
				// Shows the selected slide's title and a badge by its type: "1", "2" and "3" pick
				// a drawable and any other type hides the badge.
				tv_title.setText(itemListGallery.get(position).getTitle());
				img_state.setVisibility(View.VISIBLE);
				if("1".equals(itemListGallery.get(position).getType())){
					img_state.setImageResource(R.drawable.dyn_new_l);
				}else if("2".equals(itemListGallery.get(position).getType())){
					img_state.setImageResource(R.drawable.dyn_hot_l);
				}else if("3".equals(itemListGallery.get(position).getType())){
					img_state.setImageResource(R.drawable.dyn_rec_l);
				}else{
					img_state.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				clickPos = position;
				handler.sendEmptyMessage(CLICK_GALLERY_ITEM);
			}
			
			
		});
		
		this.setParentScroll(parentScroll);
		

		
		//设置下拉加载
		this.setonFootRefreshListener(new OnFootRefreshListener() {
			@Override
			public void onFootRefresh() {
				
				// currentPage already points at the next page here, since each successful reply
				// raises it.
				getData(currentPage, GET_WHAT);
			}
		});
		
		this.setDividerHeight(0);
		
		//顶部占位区域就是这个模块的头部
		this.addHeaderView(headView);
		// A style_enableScroll of "0" turns off this list's own scrolling.
		if("0".equals(itemVo.getStyle_enableScroll())){
			this.setScroll(false);
		}
	}
	
	
	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			
			// The reply text, or one of WebServiceRequest's NO_DATA / WEB_ERROR markers.
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case GET_WHAT:
				// The foot loader and dialog are closed before the result is checked, so they
				// close on failure too.
				onFootRefreshComplete();
				if(loadDialog != null)loadDialog.dismiss();
				
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
					loadFail(2);
				} else {
					
					Type type = new TypeToken<ArrayList<DynProductReturnVo>>() {}.getType();
					itemListTemp = (ArrayList<DynProductReturnVo>) JsonParserDyn.parseJson2List(result,type);
					
					// A null parse counts as an empty page, so the append still runs and
					// currentPage still rises.
					if (itemListTemp == null) {
						itemListTemp = new ArrayList<DynProductReturnVo>();
					}
					// Page 1 means a new search or sort: old rows are dropped, success code 2 is
					// reported and the slides are rebuilt from "item2".
					if(currentPage==1){//首次加载
						itemList.clear();
						loadSuccess(2);

						//幻灯片数据
						itemListGallery = (ArrayList<DynProductReturnVo>) JsonParserDyn.parseItem2Vo(result, type,"item2");
						initGalleryData();
						
					}
					
					// The first reply creates the adapter over itemList; later replies append to
					// that list and notify.
					if(adapter == null){//加载适配器
						itemList.addAll(itemListTemp);
						adapter = new DynProduct5013Adapter(context, itemVo, itemList);
						DynGatherProductGalleryText5052.this.setAdapter(adapter);			
					}else{
						itemList.addAll(itemListTemp);
						adapter.notifyDataSetChanged();
					}
					
					//点击商品记录
					setItemClick();
					
					
					currentPage++;
					
					// Passes the total reported on the first row together with the number of rows
					// loaded, or zeros when there are none.
					if (itemList != null && itemList.size() > 0) {
						onFootNodata(itemList.get(0).getCount(), itemList.size());
					} else {
						onFootNodata(0, 0);
					}
				
				}
				
				break;
			// Refresh reply: it reports with code 3, raises currentPage before parsing, keeps the
			// old slides when "item2" is missing, replaces the rows only when parsing gave a list,
			// and jumps back to the first row.
			case 2:
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)){ 
					loadFail(3);
				}else{
					loadSuccess(3);

					currentPage++;
					
					Type type = new TypeToken<ArrayList<DynProductReturnVo>>() {}.getType();
					itemListTemp = (ArrayList<DynProductReturnVo>) JsonParserDyn.parseJson2List(result,type);
					//幻灯片数据
					ArrayList<DynProductReturnVo> galleryTemp = (ArrayList<DynProductReturnVo>) JsonParserDyn.parseItem2Vo(result, type,"item2");
					if(galleryTemp != null){
						itemListGallery = galleryTemp;
					}
					initGalleryData();
					
					if(itemListTemp != null){
						itemList.clear();
						itemList.addAll(itemListTemp);
						if(adapter == null){
							adapter = new DynProduct5013Adapter(context, itemVo, itemList);
							DynGatherProductGalleryText5052.this.setAdapter(adapter);
							setItemClick();
						}else{
							adapter.notifyDataSetChanged();
						}
						if (itemList.size() > 0) {
							setSelection(0);
						}
					}
					
					if (itemList != null && itemList.size() > 0) {
						onFootNodata(itemList.get(0).getCount(), itemList.size());
					} else {
						onFootNodata(0, 0);
					}
				}
				
				break;
			case WHAT_AUTO_PLAY:
		        
		        // Cycles the slides, e.g. with three slides 0→1→2→0.
		        if(currentPos < itemListGallery.size()-1){
		        	currentPos = currentPos + 1;
		        }else{
		        	currentPos = 0;
		        }
		        gallery.setSelection(currentPos);
		        break;
	        case CLICK_GALLERY_ITEM:
	        	// Opens the product detail for the clicked slide's id.
	        	Intent intent = new Intent(HQCHApplication.mainActivity, BuyProductDetail.class);
	        	intent.putExtra("id", itemListGallery.get(clickPos).getId());
	        	context.startActivity(intent);
	        	
	        	break;
			}
		}
		
	}
	
	/**
	 * Restarts at page 1, tagged as a refresh so the handler replaces the rows instead of
	 * appending.
	 */
	private void refData(){//刷新数据
		currentPage = 1;
		getData(currentPage, REF_DATA);
	}
	
	/**
	 * Sends one request for a page of 20 rows using the current sort and keyword; the reply is
	 * posted to handler with the given what value.
	 */
	private void getData(int pageNum, int what) {// 取得数据, what用于区分加载和刷新
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "10737631");
		map.put("sourceId", itemVo.getInterfaces());//数据接口id
		map.put("orderBy",searchType);
		map.put("keyword", keyWord);
		map.put("currPage", pageNum);
		map.put("pageSize", 20);
		map.put("type", "1");
		WebServicePool pool = new WebServicePool(what, handler, "json", PublicUtil.map2Json(map),
				"http://ws.service.example", YYGYContants.DYN_SUBURL_PRODUCT, "productsTogether_sd");
		pool.doRequest(pool);
	}
	
	public void onDestroy() {
		// Only stops the slideshow loop: the thread finishes its current sleep, may post one more
		// WHAT_AUTO_PLAY, then leaves the loop.
		isStop = true;
	}

	public void onPause() {
		
	}
	
	public void onResume() {
		
	}
	
	public boolean isOnMethod() {
		return true;
	}
	
	public void onRefresh() {
		// Pull-down refresh reloads page 1 through the replace path.
		refData();
	}


	/**
	 * Reports the result code to the listener, if one has been set.
	 */
	public void loadSuccess(int what){//加载成功
		if(loadendListener != null){
			loadendListener.onLoadSuccess(what);
		}
	}
	
	public void loadFail(int what){//加载失败
		if(loadendListener != null){
			loadendListener.onLoadFail(what);
		}
	}
	
	public void setLoadendListener(ILoadDataEndListener loadendListener) {
		this.loadendListener = loadendListener;
	}
	
	
	@Override
	public void init() {
		
	}

	@Override
	public void initData() {
		// Uses GET_WHAT so the page-1 branch clears the rows and rebuilds the slides.
		currentPage = 1;
		getData(currentPage, GET_WHAT);
		
	}
	
	
	//幻灯片Adapter
	private class ImageAdapter extends BaseAdapter{

		private Context context;
		private ArrayList<DynProductReturnVo> itemList;
		
		public ImageAdapter(Context c,ArrayList<DynProductReturnVo> itemList) {
			context = c;
			this.itemList = itemList;
		}
		
		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int position) {
			return itemList.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Creates a new RemoteImageView on every call, stretched to fill the gallery cell, loading
		 * the slide's picture with a default image until it arrives.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			RemoteImageView imageView = new RemoteImageView(context);
			imageView.setImageUrl(itemList.get(position).getGalleryPic());
			imageView.setDefaultImage(R.drawable.def_images_100);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.FILL_PARENT));

			return imageView;
		}
		
	}
	
	/**
	 * With galleryAdapter null and slide data present, sets a new ImageAdapter on the gallery and
	 * starts auto-play; otherwise it only notifies the product adapter.
	 */
	private void initGalleryData(){
		if(galleryAdapter== null&&itemListGallery != null){
			//初始化幻灯片
			gallery.setAdapter(new ImageAdapter(context,itemListGallery));
			initChangeGalleryThread();
		}else{
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean isCache() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Each sort button sets searchType, shows the dialog, reloads from page 1, greys all four
		// buttons and then blacks out the chosen one.
		switch(v.getId()){
		case R.id.dyn_gather_productlist5013_btn_all:
			searchType = TYPE_DEFAULT;
			loadDialog.show();
			initData();
			changeBarState();
			btn_all.setTextColor(Color.BLACK);
			break;
		case R.id.dyn_gather_productlist5013_btn_hot:
			searchType = TYPE_HOT;
			loadDialog.show();
			initData();
			changeBarState();
			btn_hot.setTextColor(Color.BLACK);
			break;
		case R.id.dyn_gather_productlist5013_btn_price:
			// Price toggles direction: from any other sort it goes to up ("价格 ↑"), a second press
			// goes to down ("价格 ↓"), and a third goes back to up.
			if(searchType == TYPE_PRICE_UP){
				searchType = TYPE_PRICE_DOWN;
				loadDialog.show();
				initData();
				btn_price.setText("价格 ↓");
			}else{
				btn_price.setText("价格 ↑");
				searchType = TYPE_PRICE_UP;
				loadDialog.show();
				initData();
			}
			changeBarState();
			btn_price.setTextColor(Color.BLACK);
			break;
		case R.id.dyn_gather_productlist5013_btn_search:
			// Searching keeps the current sort and does not change the button colours.
			keyWord = et_keyWord.getText().toString().trim();
			loadDialog.show();
			initData();
			break;
		case R.id.dyn_gather_productlist5013_btn_sell:
			searchType = TYPE_SELL;
			loadDialog.show();
			initData();
			changeBarState();
			btn_sell.setTextColor(Color.BLACK);
			break;
		}
		
	}
	
	private void changeBarState(){
		// Greys all four buttons; each caller then colours its chosen button black.
		btn_all.setTextColor(Color.GRAY);
		btn_hot.setTextColor(Color.GRAY);
		btn_sell.setTextColor(Color.GRAY);
		btn_price.setTextColor(Color.GRAY);
	}
	
	/**
	 * http请求返回后的检查工作
	 * @param result
	 * @param errorTip 返回错误时的tip
	 * @param successTip 返回正确时的tip
	 * @return 是否交易成功:成功true;失败false;
	 */
	public boolean checkResult(String result,String errorTip,String successTip) {
		// Returns true only when retFlag is "1". WEB_ERROR or unparsable text shows errorTip, any
		// other flag shows retMsg, and a missing retFlag or retMsg key throws JSONException, which
		// also shows errorTip.
		if(WebServiceRequest.WEB_ERROR.equals(result)){ //http请求失败
			HQCHApplication.instance.initToast(errorTip, 0);
		}
		else{
			try {
				JSONObject json = new JSONObject(result);
				String retFlag = json.getString("retFlag");
				String retMsg = json.getString("retMsg");
				if("1".equals(retFlag)){  //成功
					HQCHApplication.instance.initToast(successTip, 0);
					return true;
				}
				else{
					HQCHApplication.instance.initToast(retMsg, 1);		
				}
			} catch (JSONException e) {
				HQCHApplication.instance.initToast(errorTip, 0);
				e.printStackTrace();
			}
		}

        return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	//幻灯片播放 
	private void initChangeGalleryThread(){
		// Guarded so each instance starts at most one slideshow thread.
		if(galleryThread == null){
			galleryThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					while(!isStop){
						try {
							// Ticks every 4000 ms; an interrupt is only printed and the loop goes
							// on until isStop is set.
							Thread.sleep(4000);
							if(handler != null){
								handler.sendEmptyMessage(WHAT_AUTO_PLAY);
							}
							
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}
			});
			galleryThread.start();
		}
	}


	private void setItemClick() {
		// Looks up the row in itemList when it is clicked, so after a refresh it opens the current
		// row at that position.
		adapter.setClickListener(new DynMsg5011Adapter.MsgItemClickListener() {
			
			@Override
			public void onMsgItemClickListener(int position) {
				Intent intent = new Intent(HQCHApplication.mainActivity, BuyProductDetail.class);
				intent.putExtra("id", itemList.get(position).getId());
				context.startActivity(intent);
			}
		});
	}
}

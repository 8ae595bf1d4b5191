/*
 * Shows a searchable, sortable and paged product list inside a LinearLayout card. The constructor
 * may switch the data source, then initWidget inflates the layout and wires the search box, sort
 * tabs and list footer. Every load (search, tab click, load-more at the footer, pull-down refresh)
 * goes through getData, which posts a JSON request whose reply reaches MyHandler. MyHandler parses
 * the reply into itemList and creates or refreshes the adapter. The component state (currentPage,
 * keyWord, searchType, itemList) is shared across these calls, and initData swaps in a new handler
 * so replies to earlier requests are dropped.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import cn.cyrenia.vertify.activity.ILoadDataEndListener;
import cn.cyrenia.vertify.activity.ISelfViewDyn;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.adapter.DynGatherProduct5054Adapter;
import cn.cyrenia.vertify.adapter.DynMsg5011Adapter;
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
 * 聚合商品列表组件
 * 
 * 
 */
public class DynGatherProductCard5054 extends LinearLayout implements ISelfViewDyn,View.OnClickListener
{
	/**
	 * Message codes passed to WebServicePool as the request's what and switched on in
	 * handleMessage: GET_WHAT replies append rows, REF_DATA replies replace them.
	 */
	private final int GET_WHAT = 1 ,REF_DATA = 2;
	private Dialog loadDialog;
	private MyHandler handler;
	private PullDownListViewAutoLoad listView;
	private String keyWord = "";
	private DynProductVo itemVo;
	private Context context;
	private DynGatherProduct5054Adapter adapter;
	/**
	 * Next page to request: set to 1 by initData and refData, and raised by one after each
	 * successful reply, so after two loads of page 1 and page 2 it holds 3.
	 */
	private int currentPage = 1;
	/**
	 * The adapter holds itemList by reference, so the list is changed in place with clear and
	 * addAll rather than reassigned; itemListTemp keeps only the most recently parsed page.
	 */
	private ArrayList<DynProductReturnVo> itemList = new ArrayList<DynProductReturnVo>(), itemListTemp;
	private FreePageVo pageVo;
	
    /**
     * Codes sent as orderBy in getData; the price tab alternates searchType between TYPE_PRICE_UP
     * and TYPE_PRICE_DOWN.
     */
    private int TYPE_DEFAULT = 0, TYPE_PRICE_UP = 1, TYPE_PRICE_DOWN = 2, TYPE_HOT = 3, TYPE_SELL = 4;
    private int searchType;
    
    private Button btn_all, btn_hot, btn_price, btn_sell;
    private MyEditText etSearch;
    private Button btnSearch;//搜索按钮
    
    private ILoadDataEndListener loadendListener;

	private LinearLayout ll_searchType;
    
	private ImageView img_line;
	
	private ElasticScrollView parentScroll;
	
	public DynGatherProductCard5054(Context context, FreePageVo pageVo,DynProductVo itemVo,ElasticScrollView parentScroll){
		super(context);
		this.context = context;
		this.itemVo = itemVo;
		this.pageVo = pageVo;
		this.parentScroll = parentScroll;
		this.loadDialog = HQCHApplication.createLoadingDialog(HQCHApplication.mainActivity, R.string.loaddata);
		this.handler = new MyHandler();
		
		searchType = TYPE_DEFAULT;
		
		//多数据源时，按用户选择的数据源切换接口
		if("1".equals(itemVo.getIsMultiSource()) && itemVo.getMultiSource() != null)
		{
			// With multi-source on, the data id the user saved is matched against each source's
			// id, and the first match's sourceId becomes the interface that getData sends; with no
			// saved id or no match, the configured interface stays.
			ClientInitInfoHelpler clientInitInfoHelpler = new ClientInitInfoHelpler(context,"10737631");
			String userSelectDataId = clientInitInfoHelpler.getUserSelectDataId();

			if(StringUtil.isNotNull(userSelectDataId))
			{
				for (int i = 0; i < itemVo.getMultiSource().size(); i++)
				{
					if(userSelectDataId.equals(itemVo.getMultiSource().get(i).getId()))
					{
						itemVo.setInterfaces(itemVo.getMultiSource().get(i).getSourceId());
						break;
					}
				}
			}
		}
		initWidget();
	}
	
	/**
	 * 初始化相关控件
	 */
	private void initWidget(){
		//初始化背景色
		FunctionPublic.setBackground(this, itemVo.getStyle_bgType(), itemVo.getStyle_bgPic(), itemVo.getStyle_bgColor());
		if(getBackground() != null && !"0".equals(itemVo.getStyle_bgType()))//只要不是无背景，一律取值bgAlpha
		{
			// bgAlpha is a percentage scaled to the 0 to 255 range. For example, "60" gives 60 *
			// 255 / 100 = 153; multiplying before dividing keeps integer precision.
			getBackground().setAlpha(FunctionPublic.str2int(itemVo.getStyle_bgAlpha()) * 255 / 100);
		}
		
		LayoutInflater myInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// Inflated without a parent and added to this layout as its only child further down.
		View ret = myInflater.inflate(R.layout.dyn_gather_product5051, null); 
		
		//判断，如果不显示搜索框，就不显示搜索框和标题
		ll_searchType = (LinearLayout)ret.findViewById(R.id.dyn_gather_productlist5004_ll_type);
		img_line = (ImageView)ret.findViewById(R.id.dyn_gather_productlist5004_img_line);
		if("0".equals(itemVo.getStyle_showSearchBar()))//不显示
		{
			ll_searchType.setVisibility(View.GONE);
			img_line.setVisibility(View.GONE);
		}
		
		btnSearch = (Button) ret.findViewById(R.id.dyn_gather_productlist5004_btn_search);
		btn_all = (Button) ret.findViewById(R.id.dyn_gather_productlist5004_btn_all);
		btn_hot = (Button) ret.findViewById(R.id.dyn_gather_productlist5004_btn_hot);
		btn_sell = (Button) ret.findViewById(R.id.dyn_gather_productlist5004_btn_sell);
		btn_price = (Button) ret.findViewById(R.id.dyn_gather_productlist5004_btn_price);
		etSearch = (MyEditText) ret.findViewById(R.id.dyn_gather_productlist5004_et_keyword);
	
        // Pressing Enter in the search field behaves like the search button: it takes the trimmed
        // text as keyWord and reloads from page 1 with the current sort.
        etSearch.setListener(new MyEditText.MyEditTextClickListener()
		{
			@Override
			public void onKeyEnter()
			{
				keyWord = etSearch.getText().toString().trim();
				loadDialog.show();//这里开始加载提示
				initData();
			}
		});
		btnSearch.setOnClickListener(this);
		btn_all.setOnClickListener(this);
        btn_hot.setOnClickListener(this);
        btn_sell.setOnClickListener(this);

		btn_price.setOnClickListener(this);
		
        listView = (PullDownListViewAutoLoad) ret.findViewById(R.id.dyn_gather_productlist5004_listview);
        //设置分割线
		FunctionPublic.setDevider(listView, itemVo.getStyle_rowLineBgType(), itemVo.getStyle_rowLineBgPic(), 
				itemVo.getStyle_rowLineColor(), itemVo.getStyle_rowLineHeight());
		this.addView(ret);
		listView.setParentScroll(parentScroll);
		// Load-more reuses the GET_WHAT path with the current page and keeps the current handler,
		// so its reply is appended to itemList rather than replacing it.
		listView.setonFootRefreshListener(new PullDownListViewAutoLoad.OnFootRefreshListener() {
			@Override
			public void onFootRefresh() {
				getData(currentPage,1);
			}
		});
		
		if("0".equals(itemVo.getStyle_enableScroll()))//不可拉动
		{
			listView.setScroll(false);
		}
	}
	
	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// initData replaces the handler field, so a reply posted to an older MyHandler
			// instance fails this check and is discarded.
			if (this != handler) return;// 旧查询的返回结果,忽略
			msg.getData();
			String result = null;
			
			result = msg.getData().getString("soresult");
			switch (msg.what)
			{
				//初次获取数据及加载更多
				case GET_WHAT:
					listView.onFootRefreshComplete();
					if(loadDialog != null)
						loadDialog.dismiss();
					
					// Both NO_DATA and WEB_ERROR end in loadFail(2); the footer and loading dialog
					// have already been closed, so they close on failure too.
					if(!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)){
						//解析数据
						Type type = new TypeToken<ArrayList<DynProductReturnVo>>(){}.getType();
						itemListTemp = (ArrayList<DynProductReturnVo>) JsonParserDyn.parseJson2List(result, type);
						
						// A null parse is treated as an empty page, so the append, page increment
						// and footer update below still run.
						if(itemListTemp == null){
							itemListTemp = new ArrayList<DynProductReturnVo>();
						}
						// Page 1 means a new query (search, tab or initData), so the previous rows
						// are cleared before the new page is added.
						if(currentPage == 1){
							itemList.clear();
							loadSuccess(2);
						}
						
						
						//初始化listView相关内容
						
						if(adapter == null){
							// The first successful reply builds the adapter over itemList; later
							// replies only add rows and notify the adapter.
							itemList.addAll(itemListTemp);
							adapter = new DynGatherProduct5054Adapter(context, itemVo, itemList);
							listView.setAdapter(adapter);
						}else{
							itemList.addAll(itemListTemp);
							adapter.notifyDataSetChanged();
						}
							
						setItemClick();
						
						currentPage++;
						if(itemList != null && itemList.size()>0){
							// Passes the total reported on the first row and the number of rows
							// held, for example 40 after two pages of 20, or (0,0) when the list
							// is empty.
							listView.onFootNodata(itemList.get(0).getCount(),itemList.size());
						}else{
							listView.onFootNodata(0,0);
						}
						
					}else
					{
						loadFail(2);
					}

				
					break;
				//下拉刷新
				case REF_DATA:
					if(!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result))
					{
						// Raising currentPage from 1 to 2 here means the next footer load asks for
						// the second page. Unlike GET_WHAT, a null parse leaves the old rows in
						// place.
						loadSuccess(3);
						currentPage ++; 
						//解析数据
						
						Type type = new TypeToken<ArrayList<DynProductReturnVo>>(){}.getType();
						itemListTemp = (ArrayList<DynProductReturnVo>) JsonParserDyn.parseJson2List(result, type);
						
						if(itemListTemp != null){
							itemList.clear();
							itemList.addAll(itemListTemp);
							if(adapter == null){
								adapter = new DynGatherProduct5054Adapter(context, itemVo, itemList);
								listView.setAdapter(adapter);
								setItemClick();
							}else{
								adapter.notifyDataSetChanged();
							}
							if(itemList.size() >0){//回到第一项
								listView.setSelection(0);
							}
							
						}
						
						if(itemList != null && itemList.size()>0){
							listView.onFootNodata(itemList.get(0).getCount(),itemList.size());
						}else{
							listView.onFootNodata(0,0);
						}
						
					}else
					{
						loadFail(3);
					}

					break;
				default:
					break;

			}
		}	
	}
	
	
	
	
	/**
	 * Refresh restarts at page 1 but, unlike initData, keeps the existing handler and shows no
	 * loading dialog.
	 */
	private void refData(){
		currentPage = 1;
		getData(currentPage,REF_DATA);
	}
	
	/**
	 * 获取动态组件相关内容
	 */
	private void getData(int currentPage,int what){
		// Request body for the product query: the current keyword and sort order, with a fixed
		// page size of 20.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "10737631");
		map.put("sourceId", itemVo.getInterfaces());
		map.put("orderBy", searchType);
		map.put("keyword", keyWord);
		map.put("currPage", currentPage);
		map.put("pageSize", 20);
		
		// The handler value at call time receives the reply with msg.what set to the given code,
		// which is how handleMessage tells stale replies apart.
		WebServicePool pool = new WebServicePool(what, handler, "json", PublicUtil.map2Json(map), "http://ws.service.example", YYGYContants.DYN_SUBURL_PRODUCT, "productsTogether_sd");
		pool.doRequest(pool);

	}
	
	//下拉刷新
	@Override
	public void onRefresh() 
	{
		refData();
	}
	
	 public void loadSuccess(int state)
	 {
	     if(loadendListener != null)
	     {
	    	 loadendListener.onLoadSuccess(state);
	     }
	 }
	 
	 public void loadFail(int state)
	 {
	     if(loadendListener != null)
	     {
	    	 loadendListener.onLoadFail(state);
	     }
	}
	 
	 @Override
	 public void setLoadendListener(ILoadDataEndListener listener)
	 {
	 	this.loadendListener = listener;
	 }
	 
	@Override
	public void init() {
	}

	@Override
	public void initData() {
		// Creating a new handler before the request makes any reply still in flight stale.
		handler = new MyHandler();
		currentPage = 1;
		//初始化数据
		getData(currentPage,GET_WHAT);//初始化获取数据
	}
	
	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) 
	{
		// Each sort tab sets searchType, keeps the current keyword and reloads from page 1. It
		// then greys all four tabs and marks the chosen one black.
		switch (v.getId()) {
			case R.id.dyn_gather_productlist5004_btn_search://聚合商品搜索
				keyWord = etSearch.getText().toString().trim();
				
				
				loadDialog.show();//这里开始加载提示
				initData();
				break;
			case R.id.dyn_gather_productlist5004_btn_all://默认
			{
				searchType = TYPE_DEFAULT;
				
				loadDialog.show();//这里开始加载提示
				initData();
				
				changeBarState();

				btn_all.setTextColor(Color.BLACK);
				// Only the all tab also changes its background drawable.
				btn_all.setBackgroundResource(R.drawable.buy_searchleftsel);
			}
				break;
			case R.id.dyn_gather_productlist5004_btn_hot://热销
			{
				searchType = TYPE_HOT;
				
				loadDialog.show();//这里开始加载提示
				initData();
				
                changeBarState();
                
                btn_hot.setTextColor(Color.BLACK);

			}
				break;
			case R.id.dyn_gather_productlist5004_btn_sell://销量
			{
				searchType = TYPE_SELL;
				
				loadDialog.show();//这里开始加载提示
				initData();
				
        	    changeBarState();
        	    btn_sell.setTextColor(Color.BLACK);
			}
				break;
			case R.id.dyn_gather_productlist5004_btn_price://价格
			{
				// Any state other than ascending price moves to ascending. A second press moves to
				// descending, so repeated presses from the default run up, down, up.
				if (searchType == TYPE_PRICE_UP) {
				    searchType = TYPE_PRICE_DOWN;
				    loadDialog.show();//这里开始加载提示
					initData();
					
				    btn_price.setText("价格 ↓");
				}else {
					btn_price.setText("价格 ↑");
				    searchType = TYPE_PRICE_UP;
          	 	    loadDialog.show();//这里开始加载提示
		    		initData();
				}

				changeBarState();
				btn_price.setTextColor(Color.BLACK);
			}	
				break;
			default:
				break;
		}
	}
	/**
	 * 标签页按钮文本颜色
	 */
	private void changeBarState() {
		btn_all.setTextColor(Color.GRAY);
		btn_hot.setTextColor(Color.GRAY);
        btn_sell.setTextColor(Color.GRAY);
        btn_price.setTextColor(Color.GRAY);
	}
	
	/**
	 * 检查接口返回结果并提示
	 */
	public boolean checkResult(String result,String errorMsg,String successMsg){
		boolean isSuccess = false;
		if(WebServiceRequest.WEB_ERROR.equals(result)){
			HQCHApplication.instance.initToast(errorMsg, 0);
		}else{
			try {
				JSONObject object = new JSONObject(result);
				String retFlag= object.getString("retFlag");
				String retMsg = object.getString("retMsg");
				
				if("1".equals(retFlag)){
					HQCHApplication.instance.initToast(successMsg, 0);  
					isSuccess = true;
				}else{
					HQCHApplication.instance.initToast(retMsg, 1);
				}
			} catch (JSONException e) {
				HQCHApplication.instance.initToast(errorMsg, 0);
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		
	}

	@Override
	public boolean isOnMethod() {
		return true;
	}
	
	@Override
	public boolean isCache() {
		return false;
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	/**
	 * Runs again after each GET_WHAT reply and after the first REF_DATA reply. The position
	 * indexes itemList, the same list the adapter shows, and the tapped row's id is passed to
	 * BuyProductDetail under the "id" extra.
	 */
	private void setItemClick() {
		adapter.setClickListener(new DynMsg5011Adapter.MsgItemClickListener()
		{
			/**
			 * 点击商品，进入商品详情
			 */
			@Override
			public void onMsgItemClickListener(int position)
			{
				Intent intent = new Intent(HQCHApplication.mainActivity, BuyProductDetail.class);
				intent.putExtra("id", itemList.get(position).getId());
				context.startActivity(intent);
			}
		});
	}
}

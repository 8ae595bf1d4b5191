/*
 * A LinearLayout card that inflates a searchable, sortable product list, asks a web service for
 * pages of products and shows them through DynProduct5014Adapter. initData, onRefresh, the footer
 * auto-load listener, the keyword field and the search and sort buttons all end in getData, which
 * sends the reply to the current MyHandler with a message code saying whether to append a page or
 * replace the list. The handler parses the JSON into itemList, the same list the adapter holds,
 * moves currentPage forward and reports the outcome to the optional ILoadDataEndListener. initData
 * replaces the handler first, so replies to earlier queries are dropped.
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
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynProductVo;
import cn.cyrenia.mcd.widget.ElasticScrollView;
import cn.cyrenia.mcd.widget.MyEditText;
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import cn.cyrenia.vertify.activity.ILoadDataEndListener;
import cn.cyrenia.vertify.activity.ISelfViewDyn;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.adapter.DynMsg5011Adapter;
import cn.cyrenia.vertify.adapter.DynProduct5014Adapter;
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
 * 商家、产品列表
 * 
 */
public class DynProductCard5014 extends LinearLayout implements ISelfViewDyn,View.OnClickListener{
	/**
	 * Message codes passed to WebServicePool and read back in handleMessage: GET_WHAT appends a
	 * page, or starts over when currentPage is 1, and REF_DATA replaces the whole list.
	 */
	private final int GET_WHAT=1;
	private final int REF_DATA=2;
	private DynProductVo itemVo;
	private FreePageVo pageVo;
	private PullDownListViewAutoLoad listView;
	private Context context;
	private DynProduct5014Adapter adapter;
	/**
	 * The adapter holds this same instance, so it is cleared and refilled in place; assigning a
	 * new list would leave the adapter showing the old rows.
	 */
	private ArrayList<DynProductReturnVo> itemList=new ArrayList<DynProductReturnVo>();
	private ArrayList<DynProductReturnVo> itemListTemp;
	/**
	 * The next page to request. Each successful reply adds one, so after page 1 loads the footer
	 * asks for page 2.
	 */
	private int  currentPage=1;//当前是第一页，通过请求返回的数据，当前页数可能会+1
	private MyHandler handler;
	private Dialog loadDialog;
	private ElasticScrollView parentScroll;//最外层的scrollView
	private MyEditText et_keyWord;
	private LinearLayout ll_searchType;
	private ImageView img_line;
	private Button btn_search,btn_all,btn_hot,btn_sell,btn_price;
	private String keyWord="";
	private ILoadDataEndListener loadendListener;
	/**
	 * Sort codes sent unchanged as the orderBy request field.
	 */
	private int TYPE_DEFAULT=0,TYPE_PRICE_UP=1,TYPE_PRICE_DOWN=2,TYPE_HOT=3,TYPE_SELL=4;
	private int searchType;//搜索的类型，默认，升序，降序
	
	public DynProductCard5014(Context context,FreePageVo pageVo,DynProductVo itemVo,ElasticScrollView parentScroll){
		super(context);
		this.context = context;
		this.itemVo = itemVo;
		this.pageVo = pageVo;
		this.parentScroll = parentScroll;
		this.loadDialog = HQCHApplication.createLoadingDialog(HQCHApplication.mainActivity, R.string.loaddata);
		this.handler = new MyHandler();
		this.searchType = TYPE_DEFAULT;
		
		initWidget();
	}
	
	private class MyHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Each initData call creates a new MyHandler, so a reply that reaches an older
			// instance fails this identity check and is ignored, for example when the sort changes
			// before the previous response arrives.
			if (this != handler) return;// 旧查询的返回结果,忽略
			msg.getData();
			String result = msg.getData().getString("soresult");
			
			switch(msg.what){
			case GET_WHAT:
				listView.onFootRefreshComplete();
				if(loadDialog != null){
					loadDialog.dismiss();
				}
				// On failure the listener gets REF_DATA (2) rather than GET_WHAT, and currentPage
				// is not advanced, so the next footer refresh asks for the same page again.
				if(WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)){
					loadFail(REF_DATA);
				}else{
					Type type = new TypeToken<ArrayList<DynProductReturnVo>>(){}.getType();
					itemListTemp = (ArrayList<DynProductReturnVo>) JsonParserDyn.parseJson2List(result, type);
					// A reply that cannot be parsed counts as an empty page: nothing is appended,
					// but currentPage still advances.
					if(itemListTemp == null){
						itemListTemp = new ArrayList<DynProductReturnVo>();
					}

					//在当前页为第一页时，清空list中的缓存数据
					if(currentPage == 1){
						itemList.clear();
						loadSuccess(REF_DATA);
					}
					
					if (adapter == null) {
						itemList.addAll(itemListTemp);
						adapter = new DynProduct5014Adapter(context, itemVo, itemList);
						listView.setAdapter(adapter);
					} else {
						itemList.addAll(itemListTemp);
						adapter.notifyDataSetChanged();
					}
					
					//添加item点击事件
					setItemClick();
					currentPage++;
					if(itemList != null && itemList.size()>0){
						
						// Passes the count carried by the first row and the number of rows loaded
						// so far; for example, 20 rows loaded with a count of 45 reported by the
						// first row.
						listView.onFootNodata(itemList.get(0).getCount(), itemList.size());
					}else{
						
						listView.onFootNodata(0, 0);
					}
				}
				break;
			// Refresh path: the listener gets code 3 for both success and failure.
			case REF_DATA:
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)){
					loadFail(3);
				}else{
					
					loadSuccess(3);
					
					// currentPage is raised before parsing, so after refData it becomes 2 even if
					// the reply parses to nothing.
					currentPage++;
					
					Type type = new TypeToken<ArrayList<DynProductReturnVo>>(){}.getType();
					itemListTemp = (ArrayList<DynProductReturnVo>) JsonParserDyn.parseJson2List(result, type);
					
					// Unlike GET_WHAT, a null parse keeps the rows already shown instead of
					// clearing them.
					if(itemListTemp != null){
						itemList.clear();
						itemList.addAll(itemListTemp);
						if(adapter == null){
							adapter = new DynProduct5014Adapter(context, itemVo, itemList);
							listView.setAdapter(adapter);
							setItemClick();
						}else{
							adapter.notifyDataSetChanged();
						}
						if(itemList.size() > 0){
							// Jumps back to the first row after the list is replaced.
							listView.setSelection(0);
						}
					}
					
					if(itemList != null && itemList.size()>0){
						
						listView.onFootNodata(itemList.get(0).getCount(), itemList.size());
					}else{
						
						listView.onFootNodata(0, 0);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void initWidget(){
		//设置背景色，图片
		FunctionPublic.setBackground(this, itemVo.getStyle_bgType(), itemVo.getStyle_bgPic(), itemVo.getStyle_bgColor());
		//背景如果存在，透明度才起作用
		if(this.getBackground() != null && !"0".equals(itemVo.getStyle_bgType())){
			// bgAlpha is a percentage turned into 0–255 with integer division, so "50" gives
			// 50*255/100 = 127.
			this.getBackground().setAlpha(FunctionPublic.str2int(itemVo.getStyle_bgAlpha())*255/100);
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contextView = inflater.inflate(R.layout.dyn_product5004, null);
		
		ll_searchType = (LinearLayout) contextView.findViewById(R.id.dyn_productlist5004_ll_type);
		img_line = (ImageView) contextView.findViewById(R.id.dyn_productlist5004_img_line);
		
		//根据配置决定是否显示最上的搜索栏
		if("0".equals(itemVo.getStyle_showSearchBar())){
			ll_searchType.setVisibility(GONE);
			img_line.setVisibility(GONE);
		}
		
		btn_search = (Button) contextView.findViewById(R.id.dyn_productlist5004_btn_search);//查找按钮
		btn_all = (Button) contextView.findViewById(R.id.dyn_productlist5004_btn_all);
		btn_hot = (Button) contextView.findViewById(R.id.dyn_productlist5004_btn_hot);
		btn_sell = (Button) contextView.findViewById(R.id.dyn_productlist5004_btn_sell);
		btn_price = (Button) contextView.findViewById(R.id.dyn_productlist5004_btn_price);
		et_keyWord = (MyEditText) contextView.findViewById(R.id.dyn_productlist5004_et_keyword);
		et_keyWord.setListener(new MyEditText.MyEditTextClickListener() {
			
			@Override
			public void onKeyEnter() {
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
		
		listView = (PullDownListViewAutoLoad) contextView.findViewById(R.id.dyn_productlist5004_listview);
		FunctionPublic.setDevider(listView, itemVo.getStyle_rowLineBgType(), itemVo.getStyle_rowLineBgPic(), itemVo.getStyle_rowLineColor(), itemVo.getStyle_rowLineHeight());
		this.addView(contextView);
		listView.setParentScroll(parentScroll);
		
		listView.setonFootRefreshListener(new PullDownListViewAutoLoad.OnFootRefreshListener() {
			
			@Override
			public void onFootRefresh() {
				// Uses code 1, which is GET_WHAT, so the page is appended. The handler is not
				// replaced here, so a reply to an earlier request is still accepted.
				getData(currentPage,1);
			}
		});
		
		//如果禁用滚动
		if("0".equals(itemVo.getStyle_enableScroll())){
			listView.setScroll(false);
		}
	}
	/**
	 * Restarts at page 1 with REF_DATA but keeps the current handler, unlike initData.
	 */
	private void refData(){
		
		currentPage=1;
		getData(currentPage, REF_DATA);
	}
	/**
	 * 请求数据
	 * 
	 * @param page
	 * @param what
	 */
	private void getData(int page,int what) {
		// The request carries the sort code and keyword as they are at call time, with a fixed
		// page size of 20; map2Json turns the map into the JSON body sent with the request.
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("sortId", itemVo.getInterfaces());
		map.put("orderBy", searchType);
		map.put("keyword", keyWord);
		map.put("currPage", page);
		map.put("pageSize", 20);
		
		
		WebServicePool wsPool=new WebServicePool(what,this.handler,"json",PublicUtil.map2Json(map), "http://ws.appservice.example",YYGYContants.DYN_SUBURL_PRODUCT,"products_sd");
		wsPool.doRequest(wsPool);
		
		
	}
	
	@Override
	public boolean isOnMethod() {
		return true;
	}
	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		refData();
	}
	
	@Override
	public boolean isCache() {
		return false;
	}
	
	@Override
	public void init() {}
	
	/**
	 * 加载成功
	 */
	public void loadSuccess(int what){
		if(loadendListener != null){
			loadendListener.onLoadSuccess(what);
		}
	}
	/**
	 * 加载失败
	 */
	public void loadFail(int what){
		if(loadendListener != null){
			loadendListener.onLoadFail(what);
		}
	}
	/**
	 * 设置加载结束监听
	 */
	@Override
	public void setLoadendListener(ILoadDataEndListener loadEndListener) {
		this.loadendListener = loadEndListener;
	}
	/**
	 * 从第一页加载数据
	 */
	@Override
	public void initData(){
		// The new handler must exist before the request is sent, because getData passes
		// this.handler to WebServicePool.
		handler = new MyHandler();
		currentPage = 1;
		getData(currentPage, GET_WHAT);
	}
	@Override
	public void onDestroy() {}
	
	@Override
	public void onResume() {}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	
	@Override
	public void onPause() {}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// Each sort button sets searchType before initData, because getData reads it when building
		// the request. changeBarState then greys all four labels and the chosen one is set to
		// black; only the all button also changes its background.
		case R.id.dyn_productlist5004_btn_all:
			searchType = TYPE_DEFAULT;
			loadDialog.show();
			initData();
			changeBarState();
			btn_all.setTextColor(Color.BLACK);
			btn_all.setBackgroundResource(R.drawable.buy_searchleftsel);
			break;
		case R.id.dyn_productlist5004_btn_hot:
			searchType = TYPE_HOT;
			loadDialog.show();
			initData();
			changeBarState();
			btn_hot.setTextColor(Color.BLACK);
			break;
		case R.id.dyn_productlist5004_btn_price:
			// Toggles the price sort: from ascending it goes to descending, and from any other
			// state, including the default, it goes to ascending. The arrow in the label follows.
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
		case R.id.dyn_productlist5004_btn_search:
			// Search keeps the current sort and leaves the bar colours as they are.
			keyWord = et_keyWord.getText().toString().trim();
			loadDialog.show();
			initData();
			break;
		case R.id.dyn_productlist5004_btn_sell:
			searchType = TYPE_SELL;
			loadDialog.show();
			initData();
			changeBarState();
			btn_sell.setTextColor(Color.BLACK);
			break;
		default:
			break;
		}
	}
	
	private void changeBarState(){
		btn_all.setTextColor(Color.GRAY);
		btn_hot.setTextColor(Color.GRAY);
		btn_sell.setTextColor(Color.GRAY);
		btn_price.setTextColor(Color.GRAY);
	}
	
	/**
	 * 解析返回结果并提示
	 * @param result
	 * @param errorMsg
	 * @param successMsg
	 * @return
	 */
	public boolean checkResult(String result,String errorMsg,String successMsg){
		if(WebServiceRequest.WEB_ERROR.equals(result)){
			HQCHApplication.instance.initToast(errorMsg, 0);
		}else{
			try {
				JSONObject json = new JSONObject(result);
				String retFlag = json.getString("retFlag");
				String retMsg = json.getString("retMsg");
				if("1".equals(retFlag)){
					HQCHApplication.instance.initToast(successMsg, 0);
					return true;
				}else{
					HQCHApplication.instance.initToast(retMsg, 1);
				}
			} catch (JSONException e) {
				HQCHApplication.instance.initToast(errorMsg, 0);
				e.printStackTrace();
			}
		}
		
		return false;
	}

	/**
	 * Each click opens BuyProductDetail with the id of the clicked row. The position indexes
	 * itemList directly, so it depends on the list and the adapter staying in step.
	 */
	private void setItemClick() {
		adapter.setClickListener(new DynMsg5011Adapter.MsgItemClickListener() {
			@Override
			public void onMsgItemClickListener(int position) {
				Intent i =new Intent(HQCHApplication.mainActivity,BuyProductDetail.class );
				i.putExtra("id",itemList.get(position).getId());
				context.startActivity(i);
			}
		});
	}
}

/*
 * A product-list widget that builds a search and sort bar over a paged list, asks a web service
 * for product pages and opens a detail screen when a row is tapped. The constructor picks the data
 * interface and calls initWidget to wire the controls. No data is loaded until initData,
 * onRefresh, the search bar or the list footer starts a request through getData. Replies come back
 * to MyHandler as either a first-page or next-page load (GET_WHAT) or a pull-down refresh
 * (REF_DATA). The query state is shared by all of these: currentPage, keyWord, searchType,
 * itemList, isLoadding, and the handler field used to drop stale replies.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import cn.cyrenia.vertify.adapter.DynMsg5011Adapter;
import cn.cyrenia.vertify.adapter.DynProduct5004Adapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品列表挂件
 */
public class DynGatherPorductList5051 extends LinearLayout implements ISelfViewDyn, View.OnClickListener {
	private PullDownListViewAutoLoad listView;
	private DynProduct5004Adapter adapter;
	private DynProductVo itemVo; //具体每一条消息的具体显示Vo
	private FreePageVo pageVo; //页面布局Vo
	private ImageView img_line;//搜索bar下面那条横线
	private LinearLayout ll_searchType;//	搜索和分类的bar,可根据业务需求显示或隐藏(item表示)

	//搜索bar相关
	private Button btn_search,btn_all,btn_hot,btn_sell,btn_price;
	//搜索关键字控件
	private MyEditText et_keyWord;

	private ElasticScrollView parentScroll; //父容器滚动条,用于分页加载店铺模块

	/**
	 * These codes go to WebServicePool as the request type and come back as msg.what in MyHandler;
	 * the footer listener passes the literal 1, which is the same as GET_WHAT.
	 */
	private final int GET_WHAT = 1;
	private final int REF_DATA = 2;

	private MyHandler handler;

	/**
	 * Holds the next page to request. It is reset to 1 for each new query and is incremented only
	 * after a successful reply.
	 */
	private int currentPage = 1;
	private String keyWord = ""; //搜索关键字

	//搜索方式，默认，价格top->down,价格down->top，热销，促销
	private int searchType;
	/**
	 * These codes are sent unchanged as the orderBy parameter.
	 */
	private int TYPE_DEFAULT = 0;
	private int TYPE_PRICE_UP = 1;
	private int TYPE_PRICE_DOWN = 2;
	private int TYPE_HOT = 3;
	private int TYPE_SELL = 4;

	/**
	 * Only the footer listener sets this flag, and only a GET_WHAT reply clears it, so footer
	 * requests cannot pile up while one is pending.
	 */
	private boolean isLoadding = false; //标记加载数据中，防止重复请求

	private ILoadDataEndListener loadendListener;

	private Dialog loadDialog;

	private Context context;

	/**
	 * The adapter is given this same list object, so every reply changes it in place and then
	 * calls notifyDataSetChanged instead of replacing it.
	 */
	private ArrayList<DynProductReturnVo> itemList = new ArrayList<DynProductReturnVo>();
	private ArrayList<DynProductReturnVo> itemListTemp;


	public DynGatherPorductList5051(Context context, FreePageVo pageVo, DynProductVo itemVo, ElasticScrollView parentScroll) {
		super(context);
		this.context = context;
		this.itemVo = itemVo;
		this.pageVo = pageVo;
		// The dialog is shown by the search, enter-key and sort actions. Only the GET_WHAT reply
		// branch dismisses it.
		loadDialog = HQCHApplication.createLoadingDialog(HQCHApplication.mainActivity, R.string.loaddata);
		handler = new MyHandler();
		this.parentScroll = parentScroll;
		searchType = TYPE_DEFAULT;

		//多接口
		if("1".equals(itemVo.getIsMultiSource()) && itemVo.getMultiSource() != null)
		{ //是多接口

			// If the user's selected id matches the id of a multi-source entry, that entry's
			// sourceId becomes the interface used by getData. If nothing matches, the configured
			// interface is kept.
			String sourceId = new ClientInitInfoHelpler(context, "YOUR_APP_ID").getUserSelectDataId();
			if(StringUtil.isNotNull(sourceId)) //有选择商圈
			{
				for(int i=0;i<itemVo.getMultiSource().size();i++)
				{
					if(sourceId.equals(itemVo.getMultiSource().get(i).getId()))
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
	 * 初始化控件布局
	 */
	private void initWidget()
	{
		//设置原生样式
		FunctionPublic.setBackground(this, itemVo.getStyle_bgType(), itemVo.getStyle_bgPic(), itemVo.getStyle_bgColor());
		if(this.getBackground() != null && !"0".equals(itemVo.getStyle_bgType())){ //背景的透明度
			// Converts a percentage into the 0–255 alpha range with integer arithmetic. For
			// example, "50" gives 50*255/100 = 127.
			this.getBackground().setAlpha(FunctionPublic.str2int(itemVo.getStyle_bgAlpha()) * 255 / 100);
		}

		//初始化主layout
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.dyn_gather_product5051, null);
		ll_searchType = (LinearLayout) view.findViewById(R.id.dyn_gather_productlist5004_ll_type);
		img_line = (ImageView) view.findViewById(R.id.dyn_gather_productlist5004_img_line);


		// The bar is hidden only when the value is exactly "0"; any other value, including null,
		// leaves it visible.
		if("0".equals(itemVo.getStyle_showSearchBar()))
		{//隐藏搜索条
			ll_searchType.setVisibility(View.GONE);
			img_line.setVisibility(View.GONE);
		}

		//其他初始化控件
		btn_search = (Button) view.findViewById(R.id.dyn_gather_productlist5004_btn_search);
		btn_all = (Button)view.findViewById(R.id.dyn_gather_productlist5004_btn_all);
		btn_hot = (Button)view.findViewById(R.id.dyn_gather_productlist5004_btn_hot);
		btn_sell = (Button)view.findViewById(R.id.dyn_gather_productlist5004_btn_sell);
		btn_price = (Button)view.findViewById(R.id.dyn_gather_productlist5004_btn_price);

		et_keyWord = (MyEditText) view.findViewById(R.id.dyn_gather_productlist5004_et_keyword);

		et_keyWord.setListener(new MyEditText.MyEditTextClickListener() {

			@Override
			public void onKeyEnter() {
				// Pressing enter in the keyword field runs the same new query as the search
				// button: page 1 with a new handler.
				keyWord = et_keyWord.getText().toString().trim();
				loadDialog.show();
				initData();

			}
		});

		//监听事件
		btn_search.setOnClickListener(this);
		btn_all.setOnClickListener(this);
		btn_hot.setOnClickListener(this);
		btn_sell.setOnClickListener(this);
		btn_price.setOnClickListener(this);

		listView = (PullDownListViewAutoLoad) view.findViewById(R.id.dyn_gather_productlist5004_listview);
		FunctionPublic.setDevider(listView, itemVo.getStyle_rowLineBgType(), itemVo.getStyle_rowLineBgPic(), itemVo.getStyle_rowLineColor(), itemVo.getStyle_rowLineHeight()); // 设置滑动列表的分割线


		addView(view);
		// listview需要单独设置滚动条,防止与列表滚动冲突
		listView.setParentScroll(parentScroll);

		//加载更多的监听
		listView.setonFootRefreshListener(new PullDownListViewAutoLoad.OnFootRefreshListener() {
			public void onFootRefresh() {
				if (!isLoadding) {
					isLoadding = true;
					// currentPage was already advanced by the previous successful reply, so this
					// call requests the following page.
					getData(currentPage, 1);
				}
			}
		});

		//判断是否支持店铺滚动
		if("0".equals(itemVo.getStyle_enableScroll()))
		{ //不允许店铺列表滚动
			listView.setScroll(false);
		}
	}

	/**
	 * 下拉刷新
	 */
	private void refData()
	{
		// Refreshing restarts at page 1 but keeps the current handler, so replies still pending
		// from the current query are not treated as stale.
		currentPage = 1;
		getData(currentPage, REF_DATA);
	}

	/**
	 * 获取数据,getType=1 是获取更多, getType=2是下拉刷新
	 */
	private void getData(int currPage,int getType)
	{
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("sourceId", itemVo.getInterfaces());
		map.put("orderBy", searchType);
		map.put("keyword", keyWord);
		map.put("currPage",currPage);
		map.put("pageSize",10);

		// The handler passed here is the current field value, and the reply is delivered to that
		// instance. MyHandler uses this to tell old queries from the current one.
		WebServicePool webServicePool = new WebServicePool(getType, handler, "json", PublicUtil.map2Json(map), "http://ws.backend.example", YYGYContants.DYN_SUBURL_PRODUCT, "productsTogether_sd");
		webServicePool.doRequest(webServicePool);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * 处理下拉刷新事件
	 */
	@Override
	public void onRefresh() {
		refData();
	}

	@Override
	public void init() {

	}

	public void loadSuccess(int typeStatus)
	{
		if(loadendListener != null)
			loadendListener.onLoadSuccess(typeStatus);
	}

	public void loadFail(int typeStatus)
	{
		if(loadendListener != null)
			loadendListener.onLoadFail(typeStatus);
	}

	@Override
	public void setLoadendListener(ILoadDataEndListener loadendListener) {
		this.loadendListener = loadendListener;
	}

	@Override
	public void initData() {
		// A fresh handler makes replies from earlier queries fail the identity check in
		// handleMessage, so a slow old page cannot mix into the new results.
		handler = new MyHandler();
		currentPage = 1;
		getData(currentPage, GET_WHAT);
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	public void onDestroy()
	{

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dyn_gather_productlist5004_btn_search:
				keyWord = et_keyWord.getText().toString().trim();
				loadDialog.show();
				initData();
				break;
			case R.id.dyn_gather_productlist5004_btn_all:
				searchType = TYPE_DEFAULT;
				loadDialog.show();
				initData();
				// All four buttons are grayed first and then the chosen one is set to black, so
				// this call must come before the colour change on the next line.
				changeBarState();
				btn_all.setTextColor(Color.BLACK);
				break;
			case R.id.dyn_gather_productlist5004_btn_hot:
				searchType = TYPE_HOT;
				loadDialog.show();
				initData();
				changeBarState();
				btn_hot.setTextColor(Color.BLACK);
				break;
			case R.id.dyn_gather_productlist5004_btn_price:
				//判断升序，降序
				if(searchType == TYPE_PRICE_UP)
				{
					searchType = TYPE_PRICE_DOWN;
					loadDialog.show();
					initData();
					btn_price.setText("价格 ↓");
				}else
				{
					btn_price.setText("价格 ↑");
					searchType = TYPE_PRICE_UP;
					loadDialog.show();
					initData();
				}
				changeBarState();
				btn_price.setTextColor(Color.BLACK);
				break;
			case R.id.dyn_gather_productlist5004_btn_sell:
				searchType = TYPE_SELL;
				loadDialog.show();
				initData();
				changeBarState();
				btn_sell.setTextColor(Color.BLACK);
				break;
		}
	}

	/**
	 * 改变搜索bar样式
	 */
	private void changeBarState()
	{
		btn_all.setTextColor(Color.GRAY);
		btn_hot.setTextColor(Color.GRAY);
		btn_sell.setTextColor(Color.GRAY);
		btn_price.setTextColor(Color.GRAY);
	}

	// 异步加载取得数据
	private class MyHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply sent to a handler that has since been replaced belongs to an earlier query
			// and is discarded.
			if (this != handler) return;// 旧查询的返回结果,忽略
			Bundle bundle =msg.getData();
			String soaprResult = bundle.getString("soresult");
			switch (msg.what) {
				case GET_WHAT:
					listView.onFootRefreshComplete();
					if(loadDialog != null){
						loadDialog.dismiss();
					}
					// If there is no data or an error, the list keeps its current rows and only
					// the listener is told, with status 2.
					if(WebServiceRequest.NO_DATA.equals(soaprResult) || WebServiceRequest.WEB_ERROR.equals(soaprResult)){ //无数据或接口异常
						loadFail(2);
						isLoadding = false; //请求结束
					}else{
						isLoadding = false; //请求结束并成功

						Type listType = new TypeToken< ArrayList<DynProductReturnVo> >() {}.getType();
						itemListTemp = (ArrayList<DynProductReturnVo>)JsonParserDyn.parseJson2List(soaprResult, listType);
						// A reply that does not parse counts as an empty page, so a first page
						// still clears the old rows.
						if(itemListTemp == null){
							itemListTemp = new ArrayList<DynProductReturnVo>();
						}

						//加载成功
						if(currentPage == 1){
							itemList.clear();
							loadSuccess(2);
						}


						if(adapter == null){
							itemList.addAll(itemListTemp);
							adapter = new DynProduct5004Adapter(context, itemVo, itemList);
							listView.setAdapter(adapter);
						}else{
							itemList.addAll(itemListTemp);
							adapter.notifyDataSetChanged();
						}

						//统一监听
						setItemClick();

						currentPage ++;


						if(itemList != null && itemList.size()>0){
							// The footer gets the total count reported by the first row and the
							// number of rows loaded so far. For example, a count of 25 with 20
							// rows loaded tells it more pages remain.
							listView.onFootNodata(itemList.get(0).getCount(),itemList.size());
						}else{
							listView.onFootNodata(0,0);
						}
					}
					break;
				case REF_DATA:
					if (WebServiceRequest.NO_DATA.equals(soaprResult) || WebServiceRequest.WEB_ERROR.equals(soaprResult)){
						loadFail(3);
					}
					else{
						// A refresh always asks for page 1, so this moves currentPage to 2 for the
						// next footer load, even if the reply does not parse.
						loadSuccess(3);
						currentPage ++;

						Type listType = new TypeToken< ArrayList<DynProductReturnVo> >() {}.getType();
						itemListTemp = (ArrayList<DynProductReturnVo>)JsonParserDyn.parseJson2List(soaprResult, listType);

						// If the refresh reply does not parse, the existing rows are kept rather
						// than cleared.
						if (itemListTemp != null)
						{
							itemList.clear();
							itemList.addAll(itemListTemp);
							if(adapter == null){
								adapter = new DynProduct5004Adapter(context, itemVo, itemList);
								listView.setAdapter(adapter);
								// The click listener is attached only when the adapter is created
								// here. An existing adapter keeps the listener it already has.
								setItemClick();
							}else{
								adapter.notifyDataSetChanged();
							}

							if(itemList.size() > 0){
								listView.setSelection(0);//跳转到第一行
							}
						}

						if(itemList != null && itemList.size()>0){
							listView.onFootNodata(itemList.get(0).getCount(),itemList.size());
						}else{
							listView.onFootNodata(0,0);
						}
					}
					break;
			}
		}
	}

	/**
	 * Returns true only when the JSON result has retFlag "1". A missing retFlag or retMsg key, or
	 * invalid JSON, raises JSONException, which shows errTxt and returns false.
	 */
	public boolean checkResult(String result,String errTxt,String succTxt)
	{
		if(WebServiceRequest.WEB_ERROR.equals(result)){
			HQCHApplication.instance.initToast(errTxt, Toast.LENGTH_SHORT);
		}else{
			try {
				JSONObject jsonObject = new JSONObject(result);
				String retFlag = jsonObject.getString("retFlag");
				String retMsg = jsonObject.getString("retMsg");
				if("1".equals(retFlag)){
					HQCHApplication.instance.initToast(succTxt, Toast.LENGTH_SHORT);
					return true;
				}
				else{
					HQCHApplication.instance.initToast(retMsg, Toast.LENGTH_LONG);
				}
			} catch (JSONException e) { //JSON解析错误
				HQCHApplication.instance.initToast(errTxt, Toast.LENGTH_SHORT);
				e.printStackTrace();
			}

		}
		return false;
	}


	@Override
	public boolean isCache() {
		return false;
	}

	@Override
	public boolean isOnMethod() {
		return true;
	}


	private void setItemClick() {
		adapter.setClickListener(new DynMsg5011Adapter.MsgItemClickListener() {
			@Override
			public void onMsgItemClickListener(int position) {
				Intent intent = new Intent(HQCHApplication.mainActivity,
						BuyProductDetail.class);
				// The position is used as an index into itemList, which is the same list the
				// adapter displays, so the row tapped and the id sent stay in step.
				intent.putExtra("id", itemList.get(position).getId());
				context.startActivity(intent);
			}
		});
	}
}

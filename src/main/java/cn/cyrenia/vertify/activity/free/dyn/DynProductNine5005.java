/*
 * Shows a searchable, sortable product list that loads its data page by page from a web service.
 * The constructor builds the search bar, sort buttons and auto-loading list. A search, a sort
 * click or the Enter key calls initData, which restarts at page 1 and sends a request through
 * WebServicePool. Foot refresh asks for the next page, and onRefresh reloads page 1. Each reply
 * reaches MyHandler, which fills itemList, the list the adapter shares. The handler also advances
 * currentPage and clears refresh_flag so another page load can start.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import cn.cyrenia.vertify.activity.ILoadDataEndListener;
import cn.cyrenia.vertify.activity.ISelfViewDyn;
import cn.cyrenia.vertify.adapter.DynProduct5005Adapter;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 商品列表9
 */
public class DynProductNine5005 extends LinearLayout implements ISelfViewDyn,View.OnClickListener
{

	/**
	 * Message codes passed to WebServicePool and read back as msg.what: GET_WHAT appends a page
	 * (or replaces on page 1), REF_DATA replaces the whole list.
	 */
	private static final int GET_WHAT = 1;// 获取网络数据
	private static final int REF_DATA = 2; // 刷新数据
	private Context context;
	private FreePageVo pageVo;
	private DynProductVo itemVo;

	

	private PullDownListViewAutoLoad listView;// 数据列表
	private MyHandler handler;

	private DynProduct5005Adapter adapter;

	private int firstItemIndex = 0;// 索引值
	private ArrayList<DynProductReturnVo> itemList = new ArrayList<DynProductReturnVo>(); // 数据列表
	/**
	 * Holds the page parsed from the latest reply before it is merged into itemList.
	 */
	private ArrayList<DynProductReturnVo> itemListTemp;				// 数据列表缓存
	private int currentPage = 1; // 当前页数

	private String keyWord = ""; // 关键字
	/**
	 * Sort codes sent as the "orderBy" request parameter; searchType holds one of them.
	 */
	private int TYPE_DEFAULT = 0, TYPE_PRICE_UP = 1, TYPE_PRICE_DOWN = 2,// 价格升序,价格降序
			TYPE_HOT = 3, TYPE_SELL = 4; // 热度排序    销量排序

	private ImageView img_line;																//隐藏时消失的横线
	
	private Button btn_search; // 搜索按钮
	private Button btn_all;	// 全部按钮
	private Button btn_hot; // 热度按钮
	private Button btn_sell; // 销量按钮
	private Button btn_price; // 升序降序按钮

	private EditText et_keyWord; // 输入框
	private int searchType;
	private ILoadDataEndListener loadendListener;// 结束监听器

	private LinearLayout ll_searchType;
	
	private ElasticScrollView parentScroll; // 父滑动视图
	/**
	 * Counts Enter key callbacks so a single press (down plus up) triggers one search.
	 */
	private int keyLisTag = 0;

	ClientPersionInfo info;
	
	// pull刷新的标记
	private boolean refresh_flag = true;
	/**旋转动画加载dialog*/
	private Dialog loadDialog;
	/**
	 * Applies web service replies to the list on the thread that created it; the reply text is
	 * read from the "soresult" bundle entry.
	 */
	private class MyHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// initData swaps in a new handler before each request, so a reply still addressed to
			// an older handler is dropped and only the latest request's reply changes the list.
			if (this != handler) return;
			msg.getData();
			String result = msg.getData().getString("soresult");
			switch (msg.what)
			{
				case GET_WHAT:
					listView.onFootRefreshComplete();// 底部刷新完毕

					if (loadDialog != null)
					{
						loadDialog.dismiss();
					}
					// On no data or a network error the list is left unchanged and refresh_flag is
					// reset, so the next foot pull can try the same page again.
					if (WebServiceRequest.NO_DATA.equals(result)
							|| WebServiceRequest.WEB_ERROR.equals(result))
					{
						loadFail(2);
						refresh_flag = true;
					}
					else
					{
						Type type = new TypeToken<ArrayList<DynProductReturnVo>>()
						{
						}.getType();
						itemListTemp = (ArrayList<DynProductReturnVo>) JsonParserDyn.parseJson2List(result,type);
						// A null parse result becomes an empty page, so the reply still counts as
						// loaded and currentPage still advances.
						if(itemListTemp == null)	itemListTemp = new ArrayList<DynProductReturnVo>();
						// Page 1 means a new search or sort, so earlier results are cleared before
						// the new page is added.
						if (currentPage == 1)
						{
							loadSuccess(2);
							itemList.clear(); // 清空内容
						}
						// The adapter keeps a reference to itemList, so after the first page only
						// notifyDataSetChanged is needed to show appended items.
						if (adapter == null)
						{// 每次都将最新的的数据添加到当前的列表中
							itemList.addAll(itemListTemp);
							adapter = new DynProduct5005Adapter(DynProductNine5005.this,context, pageVo,itemVo, itemList);
							listView.setAdapter(adapter);
						}
						else
						{
							itemList.addAll(itemListTemp);
							adapter.notifyDataSetChanged();
						}
						currentPage++; // 累加页数
						if (itemList != null && itemList.size() > 0)
						{
							// Passes the count reported on the first item and the number of items
							// loaded, e.g. 45 and 40, to the list's foot state.
							listView.onFootNodata(itemList.get(0).getCount(),itemList.size());
						}
						else
						{
							listView.onFootNodata(0, 0);
						}
						refresh_flag = true;
					}
					break;

				// On failure here refresh_flag is not reset, unlike the GET_WHAT branch.
				case REF_DATA:
					if (WebServiceRequest.NO_DATA.equals(result)
							|| WebServiceRequest.WEB_ERROR.equals(result))
					{
						loadFail(3);
					}
					else
					{
						loadSuccess(3);
						// After a refresh page 1 is loaded, so this moves currentPage to 2 for the
						// next foot load.
						currentPage++;
						Type type = new TypeToken<ArrayList<DynProductReturnVo>>()
						{
						}.getType();
						itemListTemp = (ArrayList<DynProductReturnVo>) JsonParserDyn.parseJson2List(result,type);
						// If the reply cannot be parsed, the old items stay on screen.
						if(itemListTemp != null){
							itemList.clear(); // 清空内容
							itemList.addAll(itemListTemp);
							if (adapter == null)
							{
								adapter = new DynProduct5005Adapter(DynProductNine5005.this,context, pageVo,itemVo, itemList);
								listView.setAdapter(adapter);
							}
							else
							{
								adapter.notifyDataSetChanged();
							}
							if(itemList.size() > 0){
								listView.setSelection(0);
							}
						}
						
						if (itemList != null && itemList.size() > 0)
						{
							listView.onFootNodata(itemList.get(0).getCount(),itemList.size());
						}
						else
						{
							listView.onFootNodata(0, 0);
						}

						refresh_flag = true;
					}
					break;

				default:
					break;
			}

		}

	}

	public DynProductNine5005(Context context, FreePageVo pageVo, DynProductVo curVo,ElasticScrollView parentScrollView)
	{
		super(context);
		this.context = context;
		this.itemVo = curVo;
		this.pageVo = pageVo;

		// The loading dialog is created once and shown before each search or sort; the GET_WHAT
		// branch dismisses it.
		loadDialog = HQCHApplication.createLoadingDialog(HQCHApplication.mainActivity, R.string.loaddata);
		this.handler = new MyHandler();
		this.parentScroll = parentScrollView;
		// 查询类型(升序降序等)
		searchType = TYPE_DEFAULT;
		info = new ClientPersionInfo(context);
		
		initWidget();
	}

	/**
	 * 初始化控件
	 */
	private void initWidget()
	{
		//初始化背景
		FunctionPublic.setBackground(this, itemVo.getStyle_bgType(), itemVo.getStyle_bgPic(), itemVo.getStyle_bgColor());
		if(this.getBackground() != null && !"0".equals(itemVo.getStyle_bgType()))
		{
			// Converts a percent string to a 0–255 alpha with integer maths, e.g. "50" gives
			// 50*255/100 = 127.
			this.getBackground().setAlpha(FunctionPublic.str2int(itemVo.getStyle_bgAlpha())*255/100);
		}
		
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.dyn_product5004, null);

		ll_searchType = (LinearLayout) view.findViewById(R.id.dyn_productlist5004_ll_type);
		img_line = (ImageView) view.findViewById(R.id.dyn_productlist5004_img_line);
		
		// A value of "0" hides the search and sort bar together with its divider line.
		if("0".equals(itemVo.getStyle_showSearchBar())){//是否显示查询框
			ll_searchType.setVisibility(View.GONE);
			img_line.setVisibility(View.GONE);
		}
		
		btn_search = (Button) view.findViewById(R.id.dyn_productlist5004_btn_search);
		btn_all = (Button) view.findViewById(R.id.dyn_productlist5004_btn_all);
		btn_hot = (Button) view.findViewById(R.id.dyn_productlist5004_btn_hot);
		btn_sell = (Button) view.findViewById(R.id.dyn_productlist5004_btn_sell);
		btn_price = (Button) view.findViewById(R.id.dyn_productlist5004_btn_price);

		et_keyWord = (EditText) view.findViewById(R.id.dyn_productlist5004_et_keyword);
		
		et_keyWord.setSingleLine(true);
		et_keyWord.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		et_keyWord.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Enter arrives once for key down and once for key up; the search runs on the
				// second call and the counter restarts at 0.
				if (keyCode == KeyEvent.KEYCODE_ENTER) // 监听回车键
				{
					// 按下与抬起各触发一次，第二次时才搜索
					keyLisTag++;
					if (keyLisTag == 2)
					{
						keyLisTag = 0;
						keyWord = et_keyWord.getText().toString().trim();

						loadDialog.show();
						initData();
					}
					// Returning true consumes Enter so the single-line field does not act on it
					// itself.
					return true;
				}
				return false;
			}
		});

		btn_search.setOnClickListener(this);
		btn_all.setOnClickListener(this);
		btn_hot.setOnClickListener(this);
		btn_sell.setOnClickListener(this);
		btn_price.setOnClickListener(this);

		listView = (PullDownListViewAutoLoad) view
				.findViewById(R.id.dyn_productlist5004_listview);
		listView.setDividerHeight(0);// 隐藏分隔线
		this.addView(view);

		listView.setParentScroll(parentScroll); // 设置父视图滚动

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{ // 列表item点击事件

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id)
			{
			}
		});

		listView.setonFootRefreshListener(new PullDownListViewAutoLoad.OnFootRefreshListener()
		{
			public void onFootRefresh()
			{
				// refresh_flag is false while a request is in flight, so repeated foot pulls do
				// not request the same page twice.
				if (refresh_flag)
				{
					refresh_flag = false;
					getData(currentPage, GET_WHAT);
				}

			}
		});
		
		// A value of "0" stops the list from scrolling on its own.
		if("0".equals(itemVo.getStyle_enableScroll())){//是否允许滚动
			listView.setScroll(false);
		}
	}

	/**
	 * 刷新数据
	 */
	private void refData()
	{
		currentPage = 1;
		getData(currentPage, REF_DATA);
	}

	/**
	 * 获取数据
	 */
	private void getData(int currentPage, int refresh)
	{
		// 输入请求参数
		Map<String, Object> map = new HashMap<String, Object>();
		// Request body: current sort code, keyword, requested page and a fixed page size of 20,
		// sent as JSON.
		map.put("appId", "APP_ID_PLACEHOLDER");
		map.put("sortId", itemVo.getInterfaces());
		map.put("orderBy", searchType);
		map.put("keyword", keyWord);
		map.put("currPage", currentPage);
		map.put("pageSize", 20);
		// The refresh code given here comes back as msg.what, choosing the GET_WHAT or REF_DATA
		// branch.
		WebServicePool pool = new WebServicePool(refresh, handler,"json",PublicUtil.map2Json(map),
				"http://api.example", YYGYContants.DYN_SUBURL_PRODUCT,"products_sd");
		pool.doRequest(pool);
	}

	@Override
	public void onRefresh()
	{
		refData();
	}

	@Override
	public void init()
	{

	}

	@Override
	public boolean isCache()
	{
		return false;
	}

	@Override
	public boolean isOnMethod()
	{
		return true;
	}

	/**
	 * Tag 2 reports a first-page load from GET_WHAT, tag 3 a pull refresh from REF_DATA.
	 */
	public void loadSuccess(int tag)
	{
		if (loadendListener != null)
		{
			loadendListener.onLoadSuccess(tag);
		}
	}

	public void loadFail(int tag)
	{
		if (loadendListener != null)
		{
			loadendListener.onLoadFail(tag);
		}
	}

	@Override
	public void setLoadendListener(ILoadDataEndListener loadendListener)
	{
		this.loadendListener = loadendListener;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	@Override
	public void onResume()
	{

	}

	@Override
	public void onDestroy()
	{

	}

	@Override
	public void onPause()
	{

	}

	@Override
	public void initData()
	{
		// Restarts at page 1 and blocks foot loads until the reply arrives; replacing the handler
		// discards replies from earlier requests.
		currentPage = 1;
		refresh_flag = false;
		handler = new MyHandler();
		getData(currentPage, GET_WHAT);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.dyn_productlist5004_btn_search: // 搜索
				keyWord = et_keyWord.getText().toString().trim();

				loadDialog.show();
				initData();
				break;
			case R.id.dyn_productlist5004_btn_all: //全部
				searchType = TYPE_DEFAULT;

				loadDialog.show();
				initData();

				changeBarState();
				btn_all.setTextColor(Color.BLACK);
				break;
			case R.id.dyn_productlist5004_btn_hot: // 热度
				searchType = TYPE_HOT;

				loadDialog.show();
				initData();

				changeBarState();
				btn_hot.setTextColor(Color.BLACK);
				break;
			// The first press from any other sort selects ascending price, and each later press
			// flips between ascending and descending.
			case R.id.dyn_productlist5004_btn_price: // 升序降序
				if (searchType == TYPE_PRICE_UP)
				{
					searchType = TYPE_PRICE_DOWN; // 降序
				
					loadDialog.show();
					initData();
					
					btn_price.setText("价格 ↓");
				}
				else
				{
					btn_price.setText("价格 ↑");
					searchType = TYPE_PRICE_UP; // 升序
					
		
					loadDialog.show();
					initData();
				}

				// changeBarState greys every sort button, so the chosen button must be turned
				// black after it.
				changeBarState();
				btn_price.setTextColor(Color.BLACK);
				break;
			case R.id.dyn_productlist5004_btn_sell: // 销量
				searchType = TYPE_SELL;

				loadDialog.show();
				initData();

				changeBarState();
				btn_sell.setTextColor(Color.BLACK);
				break;
		}
	}

	/**
	 * 改变按钮的状态
	 */
	private void changeBarState()
	{
		btn_all.setTextColor(Color.GRAY);
		btn_hot.setTextColor(Color.GRAY);
		btn_sell.setTextColor(Color.GRAY);
		btn_price.setTextColor(Color.GRAY);
	}

	/**
	 * 判断请求是否成功
	 * 0失败 1成功
	 * @param result
	 * @param errorTip
	 * @param sucessTip
	 * @return
	 */
	public boolean checkResult(String result,String errorTip,String sucessTip){
		// Returns true only when the reply JSON has retFlag "1"; every other case shows a toast
		// and returns false.
		if (WebServiceRequest.WEB_ERROR.equals(result)) { // 网络错误
			HQCHApplication.instance.initToast(errorTip, 0);
		} else {
			try {
				JSONObject json = new JSONObject(result);
				String retFlag = json.getString("retFlag");
				String retMsg = json.getString("retMsg");
				if("1".equals(retFlag)){
					HQCHApplication.instance.initToast(sucessTip, 0);
					return true;
				}else{
					HQCHApplication.instance.initToast(retMsg, 1);
				}	
			} catch (JSONException e) {
			// A reply that is not JSON, or lacks retFlag or retMsg, is treated like a network
			// error.
			HQCHApplication.instance.initToast(errorTip, 0);
				e.printStackTrace();
			}
		}
		
		return false;
	}
	

}

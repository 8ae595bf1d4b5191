/*
 * Shows a paged list of service shops near the user's location, fetched from a web service and
 * sortable four ways. initWidget wires the widgets and sends the first request; each pull-down,
 * footer pull, sort change, address pick or error retry then calls getDetail, which posts the
 * current sort type, location and page. Replies reach MyHandler on the main thread, which reads
 * the total count and the shop list and hands the list to setData. setData replaces or appends to
 * the shared itemList, advances currPage only when a page brought rows, and shows or removes a
 * header view based on the first item's isBeyond flag.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceShopInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveServiceBaseAdapter;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveServiceShopBaseAdapter;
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

public class LiveServiceShopBase extends BaseAct implements View.OnClickListener{
	private LiveServiceShopBaseAdapter adapter;
	private Button but_comprehensive,but_salesvolume,but_distance,but_score,but_back,but_search,but_city;//排序方法
	private LinearLayout base_topmenu,ll_address;
	/**
	 * Message code given to WebServicePool and matched in MyHandler; it is the only case the
	 * handler processes.
	 */
	private final int GETDETAIL_WHAT=1;
	private final int CITY_REQUEST = 2;
	private boolean LOADING_START = true;//是否是页面开始加载数据
	private final String METHOD_GETDETAIL="getLiveServiceShopList";
	/**
	 * Next page to request, starting at 1. setData advances it after each non-empty page, and any
	 * reset to 1 makes the next reply replace the list instead of appending to it.
	 */
	private int currPage=1;
	/**
	 * Total from the reply's "count" field, kept as text and converted in checkResult.
	 */
	private String count ;	 //总共数量
	/**
	 * Sort code sent to the server, as set in onClick: "1" comprehensive, "2" sales, "3" rating,
	 * "4" distance.
	 */
	private String type="1";//表示综合排序
	private PullDownListView listView;
	private TextView base_city;
	/**
	 * The same list object is handed to the adapter, so it is cleared and refilled in place and
	 * the adapter sees changes after notifyDataSetChanged.
	 */
	private ArrayList<LiveServiceShopInfoVo> itemList = new ArrayList<LiveServiceShopInfoVo>();
	private LoadDataProgress load ;			//读取数据
	private Dialog loadDialog;
	private MyHandler handler ;
	private View headView;
	/**
	 * Tracks whether headView is attached so it is never added twice.
	 */
	private boolean hasHeadView = false; //是否添加了头部
	/**
	 * Starts from YYGYContants.LOCATION and is replaced by the address chosen in ChoseMyAddree.
	 */
	private String location;
	private String liveServiceSortSourceId;
	private View listview;
	private ClientInitInfoHelpler mHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_list_shop_home);
		// Sent as serviceTogetherId with every request and passed on to the search screen.
		liveServiceSortSourceId=this.getIntent().getStringExtra("liveServiceSortSourceId");
		initWidget();
	}
	private void initWidget() {
		base_city=(TextView)findViewById(R.id.liveservice_shopllist_tv_address);
		but_back=(Button) findViewById(R.id.liveservice_shopllist_imb_back);//返回
		but_search=(Button) findViewById(R.id.local_shoplist_imb_search);//搜索
		but_comprehensive=(Button) findViewById(R.id.liveservice_shoplist_but_comprehensive);//综合排序
		but_salesvolume=(Button) findViewById(R.id.lliveservice_shoplist_but_salesvolume);//销量排序
		but_distance=(Button) findViewById(R.id.liveservice_shoplist_but_distance);//距离排序
		but_score=(Button) findViewById(R.id.liveservice_shoplist_but_score);//评价排序
		base_topmenu=(LinearLayout) findViewById(R.id.liveservice__base_topmenu);//顶部菜单
		ll_address=(LinearLayout) findViewById(R.id.liveservice_shopllist_ll_address);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, base_topmenu);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		FunctionPublic.setTextColor(but_comprehensive,HQCHApplication.PERSIONCENTER_TOP_COLOR);
		handler = new MyHandler();
		// Inflated once with no parent; setData attaches or detaches it as needed.
		headView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.liveservice_allservice_out, null);
		loadDialog = createLoadingDialog(R.string.loaddata);
		listView=(PullDownListView)findViewById(R.id.liveservice_list_base_listview);//列表
		// finish() does not return early, so without a located street the list setup and first
		// request below still run.
		if( YYGYContants.LOCATION_DETAIL!=null) 
		{
			base_city.setText(""+YYGYContants.LOCATION_DETAIL.getStreet());
		}else
		{
			this.initToast("您当前不支持定位,请进行相关设置");
			finish();
		}
			initListView();
        but_back.setOnClickListener(this);
        but_comprehensive.setOnClickListener(this);
        but_salesvolume.setOnClickListener(this);
        but_distance.setOnClickListener(this);
        but_score.setOnClickListener(this);
        but_search.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        location=YYGYContants.LOCATION;
        getDetail(GETDETAIL_WHAT);
	}
	@SuppressLint("SimpleDateFormat")
	private void initListView() {
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 1 makes setData clear the old rows before adding the fresh
				// ones.
				currPage=1;
				getDetail(GETDETAIL_WHAT);
			}
		}, true);
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
			@Override
			public void onFootRefresh() {
				 // Keeps currPage, which setData already moved past the last filled page; after
				 // pages 1 and 2 have loaded, this asks for page 3.
				 getDetail(GETDETAIL_WHAT);
			}
		});
	}
	private void setData(ArrayList<LiveServiceShopInfoVo> itemListTemp)
	{
		//如果是当前页为1，说明是下拉刷新，需要把原有数据清除
		if (currPage == 1) {
			itemList.clear();
		}
		
		// A null or empty page leaves currPage unchanged, so the next footer pull asks for the
		// same page again.
		if(itemListTemp != null && itemListTemp.size() > 0)
		{
			itemList.addAll(itemListTemp);
			currPage++;
		}
		
		if (itemList!=null&&itemList.size()>=1) {
			// Only the first item's isBeyond decides the header: "0" attaches headView once, "1"
			// detaches it if attached, and any other value leaves it as it is.
			if("0".equals(itemList.get(0).getIsBeyond())&&hasHeadView==false){
				listView.addHeaderView(headView, null, false);
				headView.setVisibility(View.VISIBLE);
				hasHeadView = true;
			}else if(listView.getHeaderViewsCount()>=1&&"1".equals(itemList.get(0).getIsBeyond()))
			{
				headView.setVisibility(View.GONE);
				listView.removeHeaderView(headView);
				hasHeadView = false;
			}
		}
		
		// The adapter is created on the first reply around itemList; later replies only notify it.
		if(adapter == null)
		{
			adapter = new LiveServiceShopBaseAdapter(LiveServiceShopBase.this,itemList,true,"1");
			listView.setAdapter(adapter);
		}else
		{
			adapter.notifyDataSetChanged();
		}
		// The listener is set again on every reply; position indexes itemList directly to pick the
		// shopId opened in LiveServiceDetailHome.
		adapter.setMyItemClick(new LiveServiceBaseAdapter.MyItemClick() {
			
			@Override
			public void onItemClick(int position) {
				Intent it = new Intent(LiveServiceShopBase.this,LiveServiceDetailHome.class);
				it.putExtra("shopId",itemList.get(position).getShopId());
				startActivity(it);
			}
		});
	}
	/**
	 * Builds the query from the current type, location and currPage with a fixed page size of 20;
	 * the reply arrives in handler under the given what code.
	 */
	private void getDetail(int what) {
		Map<String, Object> map= new HashMap<String, Object>();
		 map.put("appId","YOUR_APP_ID");
		 map.put("memberId",this.getInfo().getUserId());
		 map.put("type", type);//排序方式
		 map.put("location", location);
		 map.put("currPage", currPage);
		 map.put("pageSize",20);
		 map.put("serviceTogetherId",liveServiceSortSourceId);
		 WebServicePool wsp = new WebServicePool(what, handler, "json", map2Json(map),"http://ws.app.example", YYGYContants.LIVESERVICE_BASE,METHOD_GETDETAIL);
		 wsp.doRequest(wsp);
	}
	@Override
	public void onClick(View v) {
		String color=HQCHApplication.PERSIONCENTER_TOP_COLOR;
		switch (v.getId()) {
		//综合排序
		case R.id.liveservice_shoplist_but_comprehensive:
			// Each sort button shows the loading dialog, stores its code, greys all four buttons,
			// highlights itself and reloads from page 1.
			loadDialog.show();
			type="1";
			setTextColor();
			FunctionPublic.setTextColor(but_comprehensive, color);//设置颜色
            currPage=1;
            getDetail(GETDETAIL_WHAT);
	        break;
		//销售排序
		case R.id.lliveservice_shoplist_but_salesvolume:
			loadDialog.show();
			type="2";
			setTextColor();
			FunctionPublic.setTextColor(but_salesvolume, color);//设置颜色
            currPage=1;
            getDetail(GETDETAIL_WHAT);
            break;
        //距离排序
		case R.id.liveservice_shoplist_but_distance:
			loadDialog.show();
			type="4";
			setTextColor();
			FunctionPublic.setTextColor(but_distance, color);//设置颜色
            currPage=1;
			getDetail(GETDETAIL_WHAT);
		    break;
		//好评排序
		case R.id.liveservice_shoplist_but_score:
			loadDialog.show();
			type="3";
			setTextColor();
			FunctionPublic.setTextColor(but_score, color);//设置颜色
            currPage=1;
			getDetail(GETDETAIL_WHAT);
			break;
		//返回
		case R.id.liveservice_shopllist_imb_back:
			finish();
			break;
		case R.id.local_shoplist_imb_search:
			//搜索
			FunctionPublic.setTextColor(but_comprehensive, color);
			Intent it = new Intent(LiveServiceShopBase.this,LiveServiceSearchAll.class);
			it.putExtra("location", location);
			// Concatenating with "" turns a missing id into the text "null".
			it.putExtra("liveServiceSortSourceId", ""+liveServiceSortSourceId);
			it.putExtra("type", "2");
			startActivity(it);
			break;
			case R.id.liveservice_shopllist_ll_address:
			//选择地址
			Intent it1 = new Intent(LiveServiceShopBase.this,ChoseMyAddree.class);
			// Request code 1 is the one onActivityResult checks.
			startActivityForResult(it1, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed pick changes location; the label shows the returned "name" and the list
		// reloads from page 1.
		if(requestCode==1&&resultCode==RESULT_OK){
			   location=data.getStringExtra("location");
				base_city.setText(data.getStringExtra("name"));
				currPage=1;
	            getDetail(GETDETAIL_WHAT);
		}
	}
	private void setTextColor()
	{
		// Resets all four sort buttons to grey before the caller highlights the chosen one.
		FunctionPublic.setTextColor(but_distance, "#666666");
		FunctionPublic.setTextColor(but_comprehensive, "#666666");
		FunctionPublic.setTextColor(but_salesvolume, "#666666");
		FunctionPublic.setTextColor(but_score, "#666666");
	}
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// Holds either the response JSON or one of the WebServiceRequest sentinels, NO_DATA or
			// WEB_ERROR.
			String jo = bundle.getString("soresult");
			switch (msg.what) {
			case GETDETAIL_WHAT:
				// Both refresh indicators are stopped whatever the outcome, so neither pull stays
				// spinning.
				listView.onHeadRefreshComplete();
				listView.onFootRefreshComplete();
			if (!WebServiceRequest.NO_DATA.equals(jo)&&!WebServiceRequest.WEB_ERROR.equals(jo)&&YYGYContants.checkResult(jo)) {//请求成功且有数据
				load.hidden();
				loadDialog.hide();
				//以下是解析
	            try {
					JSONObject jb = new JSONObject(jo);
					// A parse failure is only logged, and count keeps its previous value, which is
					// null before the first successful reply.
					count  = jb.getString("count");	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//普通列表解析
				Type type = new TypeToken<ArrayList<LiveServiceShopInfoVo>>(){}.getType();
				// Rows come from the "serviceShopList" array of the same reply.
				ArrayList<LiveServiceShopInfoVo> itemListTemp= JsonParserDyn.parseItem2Vo(jo, type,
						"serviceShopList");
			    setData(itemListTemp);
			    checkResult();
			} else {//如果没有或则从服务器取数据失败
				loadDialog.hide();
				// On failure the error view offers a reload, which shows the loading state and
				// restarts at page 1.
				load.showError(R.string.loadfail,true,false,"255");
				load.setInterfaceRef(new IReloadDataProgress() {//点击再次刷新接口回调
					@Override
					public void reloadData() {
						load.show(R.string.loaddata,true,true,"255");		
						currPage=1;
				        getDetail(GETDETAIL_WHAT);
					}
				});
			}
				
				break;
			
			default:
				break;
			}
		}
		private void checkResult(){
			// A toast appears only when no rows have been loaded at all, including after a refresh
			// that cleared the list.
			if(itemList.size() == 0)
			{
				HQCHApplication.instance.initToast("暂无内容", 0);
			}
            if (itemList!=null&&itemList.size()>0) {
                // Passes the server total and the number of rows loaded so far, for example count
                // "45" with 40 rows gives onFootNodata(45, 40).
                listView.onFootNodata(FunctionPublic.str2int(count),itemList.size());
            }else {
                listView.onFootNodata(0,0);
            }
		}
	}	
}

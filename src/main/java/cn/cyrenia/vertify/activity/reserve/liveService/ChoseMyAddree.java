/*
 * Lets the user pick an address and returns it to the caller as "location" and "name" extras with
 * RESULT_OK. Each of three sources fills or forwards a result: saved addresses fetched by
 * getDetail through WebServicePool and parsed in MyHandler into the top list; nearby points from a
 * Baidu reverse geocode of the current location, shown in the lower list; and a keyword search
 * handed to LiveserviceSearchAddressList, whose result is passed straight back. provinceName and
 * cityName, set by the city picker or defaulted from the current location, scope that search.
 * Request codes 1, 2 and 3 tell onActivityResult whether it is adding an address, picking a city
 * or searching.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.BuySelProvience;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.MyAddressAdapter;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.PoiSearchAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoseMyAddree extends BaseAct implements View.OnClickListener, OnGetGeoCoderResultListener
{

	private PullDownListView listView, down_listview;
	private MyAddressAdapter adapter;
	private Button address_back;// 返回按钮
	private EditText edit_input;// 输入框
	private PoiSearchAdapter nearbyAdapter;
	private Button btn_selectCity;

	/**
	 * Total reported by the server, kept as a string and parsed with str2int; a value above 5
	 * reveals the expand layout.
	 */
	private String count;
	/**
	 * Created in initWidget before getDetail is first called, so every response has a handler to
	 * land on.
	 */
	private MyHandler handler;
	private LoadDataProgress load;
	/**
	 * Null until the first successful response; top-list clicks index into it.
	 */
	private ArrayList<MyAddressListInfroVo> addressList;

	// 带解析的响应码和请求方法名
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "getMyServiceAddressList";
	private ClientInitInfoHelpler mHelper;

	// 顶部布局
	private RelativeLayout rel_topMenu;// 顶部选择地址布局
	private LinearLayout ll_search;// 搜索布局

	private LinearLayout ll_expand;
	/**
	 * Read when the adapter is first built: false gives a row limit of 5, true the full list size.
	 */
	private boolean isClickExpand = false;
	private LinearLayout ll_myaddress;// 我的地址布局

	private TextView auto_location;// 自动获取地址
	private TextView tv_add;// 添加地址

	private String searchCityStr;// 从选择城市界面回来的城市名称

	// 百度逆地理编码
	private GeoCoder geoCoder;
	/**
	 * Nearby points from the reverse geocode; lower-list clicks index into it.
	 */
	private List<PoiInfo> poiInfos;

	private String provinceName;
	/**
	 * Both stay null until the city picker returns or the first search falls back to the current
	 * location.
	 */
	private String cityCode, cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_address);
		HQCHApplication.addActivity(this);
		initWidget();
	}

	@SuppressWarnings("deprecation")
	private void initWidget()
	{
		ll_search = (LinearLayout) findViewById(R.id.liveservice_address_select_ll_search);
		ll_expand = (LinearLayout) findViewById(R.id.liveservice_address_select_ll_expand);
		rel_topMenu = (RelativeLayout) findViewById(R.id.liveservice_address_select_rel_topmenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, ll_search);
		down_listview = (PullDownListView) findViewById(R.id.address_fragment_down_listview);
		load = (LoadDataProgress) findViewById(R.id.liveservice_cancel_loaddata);
		listView = (PullDownListView) findViewById(R.id.address_fragment_top_listview);
		mHelper = new ClientInitInfoHelpler(this, "10737631");

		btn_selectCity = (Button) findViewById(R.id.livaeservice_btn_address_select);
		address_back = (Button) findViewById(R.id.liveservice_address_select_btn_back);
		tv_add = (TextView) findViewById(R.id.liveservice_address_select_tv_addlocation);
		edit_input = (EditText) findViewById(R.id.address_edit_input);
		auto_location = (TextView) findViewById(R.id.address_auto_location);
		// Shows the current location's city until the city picker sets another.
		btn_selectCity.setText(YYGYContants.LOCATION_DETAIL.getCity());
		ll_myaddress = (LinearLayout) findViewById(R.id.address_fragment_top_ll_myaddress);
		handler = new MyHandler();
		auto_location.setOnClickListener(this);
		address_back.setOnClickListener(this);
		btn_selectCity.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		geoCoder = GeoCoder.newInstance();
		ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
		reverseGeoCodeOption.location(new LatLng(YYGYContants.LOCATION_DETAIL.getLatitude(), YYGYContants.LOCATION_DETAIL.getLongitude()));
		// The listener is registered before the request is sent, so the result reaches
		// onGetReverseGeoCodeResult.
		geoCoder.setOnGetGeoCodeResultListener(this);
		geoCoder.reverseGeoCode(reverseGeoCodeOption);

		edit_input.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// 如果是回车键且是在输入内容的状态为KeyEvent.ACTION_UP时进行搜索
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP)
				{
					if (!StringUtil.isNull(edit_input.getText().toString().trim()))
					{
						// If no city has been picked yet, the search uses the current location's
						// province and city.
						if (StringUtil.isNull(provinceName))
						{
							provinceName = YYGYContants.LOCATION_DETAIL.getProvince();
							cityName = YYGYContants.LOCATION_DETAIL.getCity();
						}
						Intent intent = new Intent(ChoseMyAddree.this, LiveserviceSearchAddressList.class);
						intent.putExtra("provinceName", provinceName);
						intent.putExtra("cityName", cityName);
						intent.putExtra("keyword", edit_input.getText().toString().trim());
						// Request code 3; its RESULT_OK result is forwarded unchanged in
						// onActivityResult.
						startActivityForResult(intent, 3);

						// Returning true consumes the key; empty input shows the toast and falls
						// through to false.
						return true;
					}
					else
					{
						initToast("请输入关键词");
					}

				}
				return false;
			}
		});

		// Saved addresses are fetched only for a logged-in user; otherwise the loader and the
		// my-address section are hidden.
		if (StringUtil.isNotNull(getInfo().getUserId()))
		{
			getDetail(GETDETAIL_WHAT);
		}
		else
		{
			load.hidden();
			ll_myaddress.setVisibility(View.GONE);
		}
		initListView();
	}

	/***
	 * Description:初始化listView的监听
	 */
	private void initListView()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				// Positions are shifted down by one before indexing, so a click at position 1
				// returns addressList element 0.
				intent.putExtra("location", addressList.get(position - 1).getLocation());
				intent.putExtra("name", addressList.get(position - 1).getAddressName());
				setResult(RESULT_OK, intent);
				finish();
			}

		});
		
		down_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Location is written as "longitude,latitude", e.g. longitude 116.4 and latitude
				// 39.9 give "116.4,39.9".
				intent.putExtra("location", poiInfos.get(position - 1).location.longitude + "," + poiInfos.get(position - 1).location.latitude);
				intent.putExtra("name",poiInfos.get(position - 1).name); 
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 获取我的地址
	 */
	private void getDetail(int what)
	{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "10737631");
		paramMap.put("memberId", getInfo().getUserId());
		// appId and memberId are sent as JSON; the response comes back to handler as a message
		// whose what is the value passed in.
		WebServicePool webServicePool = new WebServicePool(what, handler, "json", map2Json(paramMap), "http://ws.liveservice.example",
				YYGYContants.LIVESERVICE_BASE, METHOD_GETDETAIL);
		webServicePool.doRequest(webServicePool);

	}

	private class MyHandler extends Handler
	{

		private void setData()
		{

			if (adapter == null)
			{
				// Built once; later responses update addressList in place and only notify, so the
				// adapter keeps the row limit chosen here.
				adapter = new MyAddressAdapter(ChoseMyAddree.this, addressList, isClickExpand ? addressList.size() : 5);
				listView.setAdapter(adapter);
			}
			else
			{
				adapter.notifyDataSetChanged();
			}

		}

		private void checkResult()
		{
			if (addressList.size() == 0)
			{
				HQCHApplication.instance.initToast("暂无内容", 0);
			}
			// For example, a count of "7" becomes 7, which is above 5, so the expand layout is
			// shown.
			if (FunctionPublic.str2int(count) > 5)
			{
				ll_expand.setVisibility(View.VISIBLE);
			}
			if (addressList != null && addressList.size() > 0)
			{
				// Passes the server's total and the number of rows actually loaded.
				listView.onFootNodata(FunctionPublic.str2int(count), addressList.size());
			}
			else
			{
				listView.onFootNodata(0, 0);
			}
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			msg.getData();
			String result = msg.getData().getString("soresult");
			if (msg.what == GETDETAIL_WHAT)
			{// 获取我的地址
				// Success requires a result that is neither the no-data nor the web-error marker
				// and that passes YYGYContants.checkResult.
				if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)
						&& YYGYContants.checkResult(result))
				{
					load.hidden();
					try
					{
						JSONObject jsonObject = new JSONObject(result);
						// If parsing fails, count keeps its previous value, null on the first
						// response.
						count = jsonObject.getString("count");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					ArrayList<MyAddressListInfroVo> parsedList = (ArrayList<MyAddressListInfroVo>) JsonParserDyn.parseItem2Vo(result,
							new TypeToken<ArrayList<MyAddressListInfroVo>>()
						{
						}.getType(), "addressList");
					// On the first response, or when parsing yields null, the reference is
					// replaced; otherwise the list is refilled in place so the existing adapter
					// sees the new rows.
					if (addressList == null || parsedList == null)
					{
						addressList = parsedList;
					}
					else
					{
						addressList.clear();
						addressList.addAll(parsedList);
					}
					setData();
					checkResult();
				}
				else
				{//网络异常
					// On failure the loader shows an error with a retry hook that shows the
					// loading state again and repeats the same request.
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress()
					{

						@Override
						public void reloadData()
						{
							load.show(R.string.loaddata, true, true, "255");
							getDetail(GETDETAIL_WHAT);
						}
					});
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.address_auto_location:
				// The same street text is filled into the input and returned as the name before
				// the screen closes.
				edit_input.setText("" + YYGYContants.LOCATION_DETAIL.getStreet());
				Intent intent = new Intent();
				intent.putExtra("location", YYGYContants.LOCATION);
				intent.putExtra("name", YYGYContants.LOCATION_DETAIL.getStreet());
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.liveservice_address_select_btn_back:
				finish();
				break;
			case R.id.liveservice_address_select_tv_addlocation:// 新增地址
				// Without a user the login screen opens without a result, so nothing is refreshed
				// when it returns.
				if (StringUtil.isNull(getInfo().getUserId()))
				{
					startActivity(new Intent(ChoseMyAddree.this, YYGYContants.getLoginClass()));
				}
				else
				{
					Intent idntent = new Intent(ChoseMyAddree.this, NewAddMyAddress.class);
					startActivityForResult(idntent, 1);
				}

				break;
			case R.id.livaeservice_btn_address_select:
				Intent intent2 = new Intent(ChoseMyAddree.this, BuySelProvience.class);
				intent2.putExtra("isSecond", "1");
				// Request code 2; the "isSecond" flag of "1" goes to the province picker.
				startActivityForResult(intent2, 2);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// After an address is added, the section is shown again and the list refetched;
		// requestCode 1 equals GETDETAIL_WHAT, so the handler treats the response as a normal
		// fetch.
		if (resultCode == RESULT_OK && requestCode == 1)
		{
			ll_myaddress.setVisibility(View.VISIBLE);
			getDetail(requestCode);
		}
		else if (requestCode == 2 && resultCode == 1)
		{
			if (data != null)
			{
				searchCityStr = data.getStringExtra("name");
				cityName = data.getStringExtra("cityName");
				provinceName = data.getStringExtra("provinceName");
				btn_selectCity.setText("" + cityName);
			}
		}
		else if (requestCode == 3 && resultCode == RESULT_OK)
		{
			// The search screen's chosen address is passed straight through to this screen's
			// caller.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Left empty because only reverse geocoding is requested.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result)
	{

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
	{
		poiInfos = result.getPoiList();
		if (poiInfos != null && !"".equals(poiInfos))
		{
			// The adapter is created on the first result with the list returned then; later
			// results only notify it.
			if (nearbyAdapter == null)
			{
				nearbyAdapter = new PoiSearchAdapter(this, poiInfos);
				down_listview.setAdapter(nearbyAdapter);
			}
			else
			{
				nearbyAdapter.notifyDataSetChanged();
			}

		}
		// Called whether or not any points came back.
		down_listview.onFootNodata(0, 0);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The geocoder exists only if initWidget ran; it is released here when the activity is
		// destroyed.
		if (null != geoCoder)
		{
			geoCoder.destroy();
		}
	}
}

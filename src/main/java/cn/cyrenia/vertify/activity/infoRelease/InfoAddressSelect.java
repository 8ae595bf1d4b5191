/*
 * Lets the user pick an address and hands it back to the calling screen. The choices are the
 * current location, nearby points of interest, stored history, saved delivery addresses in
 * takeaway mode, or a keyword search. initWidget reads the located position, starts a Baidu
 * reverse geocode whose POI list fills the nearby list through onGetReverseGeoCodeResult, and
 * loads history from ClientInitInfoHelpler. In takeaway mode, getData fetches saved addresses and
 * MyHandler passes them to setData. A nearby or history click reverse-geocodes the chosen point
 * again to get its adcode, then finishes with an intent holding templateId, adCode, lng, lat and
 * posName.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.BuySelProvience;
import cn.cyrenia.vertify.activity.infoRelease.adapter.AddressListAdapter;
import cn.cyrenia.vertify.activity.reserve.liveService.NewAddMyAddress;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeawayAddressNewListAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收货地址 地址选取
 */
public class InfoAddressSelect extends BaseAct implements View.OnClickListener,OnGetGeoCoderResultListener{
	
	/**
	 * Service method name that getData passes to WebServicePool.
	 */
	public static final String DETAIL_GET = "getTakeawayAddressList";			//获取配送地址的列表信息
	/**
	 * Passed to the request as its type and matched against msg.what in MyHandler, so the response
	 * is routed back to this load.
	 */
	private static final int INIT_DATA = 1;
	//顶部栏
	private Button btn_back;//返回按钮	
	//搜索栏
	private EditText et_search;
	//定位
	private LinearLayout ll_location;
	private LinearLayout ll_relocation;
	private TextView tv_city;
	private TextView tv_currPosition;
	private ImageView iv_relocation;
	private ClientInitInfoHelpler infoHelpler;
	/**
	 * Loaded from ClientInitInfoHelpler under "_InfoListData"; outside takeaway mode, history
	 * clicks index into this list by position.
	 */
	private ArrayList<BaiduiAddressVo> history_list;
	/**
	 * Any value that StringUtil.isNotNull accepts turns on takeaway mode, where the history list
	 * shows saved delivery addresses from the server.
	 */
	private String isTakeaway;
	private TextView tv_add;
	/**
	 * Replaced by MyHandler on each load; in takeaway mode, history clicks index into it by
	 * position.
	 */
	private ArrayList<MyAddressListInfroVo> itemList = new ArrayList<MyAddressListInfroVo>();
	private MyHandler handler;
	private LinearLayout ll_nodata;
	private TextView tv_addAddess;
	private LinearLayout ll_history;
	private TextView tv_addressTitle;
	private RelativeLayout rel_empty;
	private TextView tv_relocation;
	private ImageView iv_fold;
	private TextView tv_fold;
	private View line_fold;
	private LinearLayout ll_fold;
	/**
	 * True means the history list height is capped at its first five rows; onClick flips it.
	 */
	private boolean isFold = true;
  //附近
	private ListView listView_nearby;
	/**
	 * Only one instance is held at a time: item clicks destroy the current one before creating
	 * another, and onDestroy releases the last.
	 */
	private GeoCoder geoCoder;
	private AddressListAdapter nearbyAdapter;
	//历史
	private ListView listView_history;
	private AddressListAdapter historyAdapter;
	private String searchCityStr;// 当地城市
	private String cityName; // 搜索所需要的城市名称
	private String provinceName; // 搜索所需要的省份名称
	/**
	 * Filled by the reverse geocode of the current location; nearby rows are built from it in the
	 * same order, so a clicked row's position indexes straight into it.
	 */
	private List<PoiInfo> poiInfos;
	/**
	 * When this is "1", the pick is returned only through the result intent; any other value also
	 * writes it to the HQCHApplication static fields.
	 */
	private String isInfoRelease;//是否是发布商品
	private String templateId;
	/**
	 * The extras must be read before initWidget, because initWidget checks isTakeaway at once and
	 * its listeners read templateId and isInfoRelease.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.info_address_select_layout);	
		this.templateId = getIntent().getStringExtra("id");	
		this.isInfoRelease = getIntent().getStringExtra("isInfoRelease");
		this.isTakeaway = getIntent().getStringExtra("isTakeaway");
		initWidget();
	}

	private void initWidget(){
		btn_back = (Button) findViewById(R.id.info_address_select_btn_back);
		ll_location = (LinearLayout) findViewById(R.id.info_address_select_ll_select_city);
		ll_relocation = (LinearLayout) findViewById(R.id.info_address_select_ll_relocation);
		tv_city = (TextView) findViewById(R.id.info_address_select_tv_city);
		tv_currPosition = (TextView) findViewById(R.id.info_address_select_tv_current_position);
		et_search = (EditText) findViewById(R.id.info_address_select_et_search);
		
		listView_history = (ListView) findViewById(R.id.info_address_select_listview_history);
		listView_nearby = (ListView) findViewById(R.id.info_address_select_listview_nearby);
		rel_empty = (RelativeLayout) findViewById(R.id.info_address_select_rel_empty);
		iv_relocation = (ImageView) findViewById(R.id.info_address_select_iv_relocation);
		ll_history = (LinearLayout) findViewById(R.id.info_address_select_ll_history);
		tv_addressTitle = (TextView) findViewById(R.id.info_address_select_tv_title);
		tv_add = (TextView) findViewById(R.id.info_address_select_tv_add);
		tv_relocation = (TextView) findViewById(R.id.info_address_select_tv_relocation);
		ll_fold = (LinearLayout) findViewById(R.id.info_address_select_ll_fold);
		tv_fold = (TextView) findViewById(R.id.info_address_select_tv_fold);
		iv_fold = (ImageView) findViewById(R.id.info_address_select_iv_fold);
		line_fold = findViewById(R.id.info_address_select_line_fold);
		ll_nodata = (LinearLayout) findViewById(R.id.info_address_select_ll_nodata);
		tv_addAddess = (TextView) findViewById(R.id.info_address_select_tv_addaddress);
		//设置主题色样式
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_relocation);
		FunctionPublic.setTextColor(tv_relocation,HQCHApplication.PERSIONCENTER_TOP_COLOR);
		FunctionPublic.setTextColor(tv_fold,HQCHApplication.PERSIONCENTER_TOP_COLOR);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_fold);
		btn_back.setOnClickListener(this);
		ll_location.setOnClickListener(this);
		ll_relocation.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		ll_fold.setOnClickListener(this);	
		tv_addAddess.setOnClickListener(this);	
		handler = new MyHandler();
		line_fold.setVisibility(View.GONE);
		//设置定位的数据
		if(YYGYContants.LOCATION_DETAIL != null){
			tv_city.setText(YYGYContants.LOCATION_DETAIL.getCity());
			tv_currPosition.setText(YYGYContants.LOCATION_DETAIL.getStreet());
			rel_empty.setVisibility(View.GONE);
			if(StringUtil.isNull(YYGYContants.LOCATION_DETAIL.getStreet())){
				tv_city.setText("定位失败");
				tv_currPosition.setText("定位服务未开启");
				rel_empty.setVisibility(View.VISIBLE);
			}
		}else{
			tv_city.setText("定位失败");
			tv_currPosition.setText("定位服务未开启");
			rel_empty.setVisibility(View.VISIBLE);
		}
		// Runs after the location checks, so with no network its texts replace whatever they set.
		if(!FunctionPublic.isNetUseable(this)){
			tv_city.setText("定位失败");
			tv_currPosition.setText("无法获取地址");
			rel_empty.setVisibility(View.VISIBLE);
			initToast("您的网络好像不太给力，请稍后再试");
		}
		//请求附近地址列表信息
		if(YYGYContants.LOCATION_DETAIL != null){
			geoCoder = GeoCoder.newInstance();
			//反地理编码查询的配置信息.
			ReverseGeoCodeOption option = new ReverseGeoCodeOption();
			option.location(new LatLng(YYGYContants.LOCATION_DETAIL.getLatitude(),YYGYContants.LOCATION_DETAIL.getLongitude()));
			geoCoder.setOnGetGeoCodeResultListener(this);
			geoCoder.reverseGeoCode(option);
		}
		infoHelpler = new ClientInitInfoHelpler(this, "YOUR_APP_ID");
		history_list = infoHelpler.getInfoDataList("_InfoListData");
		// With no stored history, both the header and the list are hidden; otherwise the list is
		// sized to show all rows, since false means no five-row cap.
		if(history_list.size() == 0){
			ll_history.setVisibility(View.GONE);
			listView_history.setVisibility(View.GONE);
		}else{
			if(historyAdapter == null){
				historyAdapter = new AddressListAdapter(this, history_list);
				listView_history.setAdapter(historyAdapter);
				setListViewHeightBasedOnChildren(listView_history, false);
			}else{
				historyAdapter.notifyDataSetChanged();
			}
		}
		// Takeaway mode: a click returns RESULT_OK with no intent data, so the pick reaches the
		// caller only through the HQCHApplication static fields.
		if(StringUtil.isNotNull(isTakeaway)){
			listView_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HQCHApplication.currentPosName = itemList.get(position).getAddressName();
					// location 格式为 "经度,纬度"
					if(StringUtil.isNotNull(itemList.get(position).getLocation())){
						// The stored location puts longitude first, so "116.40,39.90" gives
						// currentLat "39.90" and currentLng "116.40".
						HQCHApplication.currentLat = itemList.get(position).getLocation().split(",")[1]+"";
						HQCHApplication.currentLng = itemList.get(position).getLocation().split(",")[0]+"";
					}
					setResult(RESULT_OK);
					finish();
				}
			});
			tv_add.setVisibility(View.VISIBLE);
			tv_addressTitle.setText("我的收货地址");
			// Until MyHandler answers, the list keeps the local history adapter set above; setData
			// then replaces it.
			getData(INIT_DATA);
		}else {
			// Outside takeaway mode there is no server list, so the fold toggle and no-data view
			// stay hidden.
			ll_fold.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.GONE);
			listView_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// The static fields are written at once, but the activity finishes only in the
					// geocode callback, after the adcode is known.
					if(!"1".equals(isInfoRelease)){
						HQCHApplication.currentPosName = history_list.get(position).getName();
						HQCHApplication.currentLat = history_list.get(position).getLatitude()+"";
						HQCHApplication.currentLng = history_list.get(position).getLongtitude()+"";
					}
					// Each click releases the GeoCoder held in the field and stores a new one there,
					// which onDestroy releases.
					if(geoCoder != null){
						geoCoder.destroy();
					}
					geoCoder = GeoCoder.newInstance();
					OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
						@Override
						public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
							// If reverse geocoding fails, nothing happens: the activity stays open
							// and no result is set.
							if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {// 反编码失败
							} else {
								if(!"1".equals(isInfoRelease)){
									HQCHApplication.adCode = result.getAddressDetail().adcode+"";
								}
								Intent intent = new Intent();
								intent.putExtra("templateId", templateId);
								// Appending "" turns the adcode into a string extra.
								intent.putExtra("adCode", result.getAddressDetail().adcode+"");
								intent.putExtra("lng", history_list.get(position).getLongtitude()+"");
								intent.putExtra("lat", history_list.get(position).getLatitude()+"");
								intent.putExtra("posName", history_list.get(position).getName());
								setResult(RESULT_OK,intent);
								finish();
								return;
							}
						}

						@Override
						public void onGetGeoCodeResult(GeoCodeResult result) {
							
						}
					};
					geoCoder.setOnGetGeoCodeResultListener(listener);
					ReverseGeoCodeOption option = new ReverseGeoCodeOption();
					option.location(new LatLng(history_list.get(position).getLatitude(),history_list.get(position).getLongtitude()));
					geoCoder.reverseGeoCode(option);
				}
			});
			
		}
		// Search starts when Enter is released: a keyword that is not blank opens
		// InfoSearchAddress with request code 3 and consumes the key; a blank one shows a toast
		// and returns false.
		et_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                {
                    // 获取输入框的内容
                	if(!StringUtil.isNull(et_search.getText().toString().trim())){
                		if (StringUtil.isNull(provinceName) && YYGYContants.LOCATION_DETAIL != null) {
    						// Falls back to the located province and city when none was picked
    						// through request 2 and a location is available.
    						provinceName = YYGYContants.LOCATION_DETAIL.getProvince();
    						cityName = YYGYContants.LOCATION_DETAIL.getCity();
    					}
    					Intent intent = new Intent(InfoAddressSelect.this, InfoSearchAddress.class);
    					intent.putExtra("provinceName", provinceName);
    					intent.putExtra("cityName", cityName);
    					intent.putExtra("keyword", et_search.getText().toString().trim());
    					intent.putExtra("isInfoRelease", isInfoRelease);
    					intent.putExtra("templateId", templateId);
    					startActivityForResult(intent, 3);
    					return true;
                    }else{
                    	initToast("请输入关键词");
                    }
                }
				return false;
			}
		});
		// Works like a history click but reads from poiInfos; this list exists only after the
		// current-location reverse geocode has returned POIs.
		listView_nearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if(!"1".equals(isInfoRelease)){
					HQCHApplication.currentPosName = poiInfos.get(position).name;
					HQCHApplication.currentLat = poiInfos.get(position).location.latitude+"";
					HQCHApplication.currentLng = poiInfos.get(position).location.longitude+"";
				}
				if(geoCoder != null){
					geoCoder.destroy();
				}
				geoCoder = GeoCoder.newInstance();
				OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
					@Override
					public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
						if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {// 反编码失败
						} else {
							if(!"1".equals(isInfoRelease)){
								HQCHApplication.adCode = result.getAddressDetail().adcode+"";
							}
							Intent intent = new Intent();
							intent.putExtra("templateId", templateId);
							intent.putExtra("adCode", result.getAddressDetail().adcode+"");
							intent.putExtra("lng", poiInfos.get(position).location.longitude+"");
							intent.putExtra("lat", poiInfos.get(position).location.latitude+"");
							intent.putExtra("posName", poiInfos.get(position).name);
							setResult(RESULT_OK,intent);
							finish();
							return;
						}
					}

					@Override
					public void onGetGeoCodeResult(GeoCodeResult result) {
						
					}
				};
				geoCoder.setOnGetGeoCodeResultListener(listener);
				ReverseGeoCodeOption option = new ReverseGeoCodeOption();
				// The POI's own LatLng is reused directly, so lat and lng in the result match what
				// was clicked.
				option.location(poiInfos.get(position).location);
				geoCoder.reverseGeoCode(option);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; both add-address views share one branch.
		switch (v.getId()) {
		case R.id.info_address_select_btn_back:
			finish();
			break;
		case R.id.info_address_select_ll_fold:
				// Before the flip, isFold true means the list is collapsed, so the up icon and
				// line are shown and the height is then computed without the cap. For example, 8
				// addresses show 5 rows folded and all 8 after the click.
				if (isFold) {
				iv_fold.setImageResource(R.drawable.icon_up_syscolor);
				line_fold.setVisibility(View.VISIBLE);
			}else {
				iv_fold.setImageResource(R.drawable.icon_down_syscolor);
				line_fold.setVisibility(View.GONE);
			}
			isFold = !isFold;
			setListViewHeightBasedOnChildren(listView_history, isFold);
			break;
		case R.id.info_address_select_ll_relocation:
			// Finishes without setResult, so the caller gets RESULT_CANCELED. The street is shown
			// only when LOCATION_DETAIL is available.
			if(YYGYContants.LOCATION_DETAIL != null){
				tv_currPosition.setText(YYGYContants.LOCATION_DETAIL.getStreet());
			}
			finish();
			break;
		case R.id.info_address_select_ll_select_city:
			// A city picked here comes back as request 2 with result code 1, handled in
			// onActivityResult.
			Intent intent = new Intent(this, BuySelProvience.class	);
			intent.putExtra("isSecond", "1");
			startActivityForResult(intent, 2);
			break;
		case R.id.info_address_select_tv_add:
		case R.id.info_address_select_tv_addaddress:
			// Acts only when getIsLoginInfo returns true; it uses request code 3, the same as
			// search, so a RESULT_OK from either is passed on by onActivityResult.
			if(getIsLoginInfo()){
				intent = new Intent(this, NewAddMyAddress.class	);
				intent.putExtra("isTakeaway", "0");
				startActivityForResult(intent,3);
			}
			break;
		default:
			break;
		}

		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The province picker answers with result code 1, not RESULT_OK; the names saved here are
		// used by the next keyword search. If the "cityName" extra is missing, appending "" shows
		// the text "null".
		if (requestCode == 2 && resultCode == 1) {
			if (data != null) {
				searchCityStr = data.getStringExtra("name");
				cityName = data.getStringExtra("cityName"); // 城市名称
				provinceName = data.getStringExtra("provinceName");
				tv_city.setText(cityName+"");
			}
		}else if (requestCode == 3 && resultCode == RESULT_OK) {
			// The result from search or add-address is passed on unchanged as this screen's
			// result.
			setResult(RESULT_OK,data);
			finish();
		}
		// In takeaway mode, any return from request 3 reloads the saved address list, whatever the
		// result code was.
		if(requestCode ==3 && StringUtil.isNotNull(isTakeaway)){

			getData(INIT_DATA);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the last GeoCoder, whether it was made in initWidget or by an item click.
		if(geoCoder != null){
			geoCoder.destroy();
		}
	}
	
	/**
	 * Only reverse geocoding is requested here, so this callback does nothing.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

	/**
	 * Called only for the current-location query started in initWidget; item clicks register their
	 * own listeners. Each POI becomes a row that holds only its name.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		poiInfos = result.getPoiList();
		// A null POI list leaves the nearby list empty, and later nearby clicks have nothing to
		// index.
		if(poiInfos==null){
			return;
		}
		ArrayList<BaiduiAddressVo> list = new ArrayList<BaiduiAddressVo>();
		for(int i = 0;i<poiInfos.size();i++){
			BaiduiAddressVo addressVo  = new BaiduiAddressVo();
			addressVo.setName(poiInfos.get(i).name+"");
			list.add(addressVo);
		}
		if(poiInfos == null || "".equals(poiInfos)){
			return;
		}
			// The first result creates the adapter and sizes the list to show all of its rows.
			if(nearbyAdapter == null){
				nearbyAdapter = new AddressListAdapter(this, list);
				listView_nearby.setAdapter(nearbyAdapter);
			 	setListViewHeightBasedOnChildren(listView_nearby, false);
			}else{
				nearbyAdapter.notifyDataSetChanged();
			}
		
	}
	
	/**
	 * Sets the ListView height to the sum of its rows' measured heights plus dividers, so it shows
	 * them without scrolling. When isOnlyShowFire is true, only the first five rows count. For
	 * example, 3 rows of 100px with a 2px divider give 300 + 2×2 = 304; 8 such rows with the cap
	 * give 500 + 4×2 = 508.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView,Boolean isOnlyShowFire) {
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            // pre-condition  
            return;  
        }  
        int totalHeight = 0;  
        int length = 0;
        // 只计算前5项的高度
        if(isOnlyShowFire){
        	if(listAdapter.getCount() > 5){
            	length = 5;
            }else {
            	length = listAdapter.getCount();
			}
        }else{
        	length = listAdapter.getCount();
        }
        for (int i = 0; i < length; i++) {
            // A null convertView makes the adapter build a fresh row, and measure(0,0) measures it
            // with both dimensions unspecified.
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0); // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
        }  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
    	// Math.max keeps the divider count from going negative, so an empty adapter gives a height
    	// of 0.
    	params.height=totalHeight+ (listView.getDividerHeight() * Math.max(length - 1, 0));
        listView.setLayoutParams(params);  
    }
	
	/**
	 * Posts appId and memberId as JSON to the takeaway service; the reply comes back to MyHandler
	 * with msg.what set to ajaxType.
	 */
	private  void getData(int ajaxType){
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("appId", "YOUR_APP_ID");
		paramsMap.put("memberId", getInfo().getUserId());
		WebServicePool webServicePool = new WebServicePool(ajaxType,handler,"json",map2Json(paramsMap),
				"http://ws.service.example",YYGYContants.TAKE_AWAY,DETAIL_GET);
		webServicePool.doRequest(webServicePool);
	}

	/**
	 * Shows the fold toggle only for more than five addresses, and builds a new adapter from the
	 * list on every load.
	 */
	private void setData(ArrayList<MyAddressListInfroVo> itemList1) {
		if(itemList1.size() > 5){
			ll_fold.setVisibility(View.VISIBLE);
		}else {
			ll_fold.setVisibility(View.GONE);
		}
		ll_history.setVisibility(View.VISIBLE);
		listView_history.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		listView_history.setAdapter(new TakeawayAddressNewListAdapter(this, itemList1));
		// The height is set before the empty check, so an empty list gets a height of zero.
		setListViewHeightBasedOnChildren(listView_history,isFold);
		// With no addresses, the list is hidden; when a user id exists, the header comes back with
		// the no-data view and its add-address link.
		if (itemList1.size() == 0) {
			HQCHApplication.instance.initToast("暂无收货地址", 0);
			ll_history.setVisibility(View.GONE);
			listView_history.setVisibility(View.GONE);
			if(getInfo().getUserId() != null){
				ll_history.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String soResult = bundle.getString("soresult");
			if (msg.what == INIT_DATA) {
				// NO_DATA, WEB_ERROR or a reply that fails checkResult hides the history section
				// and leaves itemList as it was.
				if (WebServiceRequest.NO_DATA.equals(soResult) || WebServiceRequest.WEB_ERROR.equals(soResult)||!YYGYContants.checkResult(soResult)) {
					ll_history.setVisibility(View.GONE);
					listView_history.setVisibility(View.GONE);
				}else {
				Type listType = new TypeToken<ArrayList<MyAddressListInfroVo>>() {}.getType();
				// Parses the "addressList" field; a null parse becomes an empty list, so setData
				// shows the no-data state rather than failing.
				itemList = (ArrayList<MyAddressListInfroVo>) JsonParserDyn.parseItem2Vo(soResult,listType,"addressList");
				if(itemList == null){
				itemList = new ArrayList<MyAddressListInfroVo>();
				}
				setData(itemList);
				}
			}
		}
	}
}

/*
 * Shows a map centred on the device location, lists points of interest around the map centre and
 * returns the chosen one to the caller. Location fixes reach onReceiveLocation, which updates the
 * location layer, recentres on the first fix and creates geoCoder. After that, each finished map
 * move reverse-geocodes the new centre, and onGetReverseGeoCodeResult fills the list. Tapping an
 * item returns its name with result code 4. Alternatively, the city row opens a city picker
 * (request 2), and Enter in the search box opens a keyword search list (request 3) whose RESULT_OK
 * result is passed straight back. The lifecycle methods drive the map view, and onDestroy releases
 * the location client, geocoder and suggestion search.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.BuySelProvience;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveserviceAddressAdapter;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.PoiSearchAdapter;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import java.util.List;

//选择地址
public class SelectAddressActivity extends BaseAct implements View.OnClickListener, OnGetSuggestionResultListener ,BaiduMap.OnMapStatusChangeListener,BDLocationListener,OnGetGeoCoderResultListener{

	private  MapView map;
	private Button btn_back;
	private RelativeLayout rel_topMenu;
	private TextView tv_address;
	private ImageView iv_search;
	
	private  BaiduMap baiduMap;//用于操作地图
	private  LocationClient mLocClient;//进行定位
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private double latitude, longitude;
	//PoiSearch用来检索兴趣点信息
	private  PoiSearch mpoiSearch;
	private  ListView lv_near_address;
	private  LiveserviceAddressAdapter searchAdapter;
    private GeoCoder geoCoder;
	private LinearLayout line_Address;
	private EditText et_search;
	private String city;
	
	protected static final String TAG = "MoreAddressActivity";
	protected static final int REQUEST_OK = 0;
	
	private SuggestionSearch mSuggestionSearch = null; 


	// 建议搜索的适配器
	private ArrayAdapter<String> sugAdapter = null;
	private int load_Index = 0;
	private LatLng locationLatLng;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK must be initialised before setContentView inflates the layout that contains
		// the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_more_address);
		HQCHApplication.addActivity(this);
		initData();
	}

	private void initData(){
		rel_topMenu = (RelativeLayout)findViewById(R.id.liveservice_select_address_rel_topmenu);
		btn_back = (Button)findViewById(R.id.liveservice_select_address_btn_back);
		tv_address = (TextView)findViewById(R.id.liveservice_select_address_tv_address);
		// Starts from the stored location's city, when there is one. It is replaced by each location
		// fix and by the city picker, and is used as the city for keyword search.
		if (YYGYContants.LOCATION_DETAIL != null) {
			tv_address.setText(""+YYGYContants.LOCATION_DETAIL.getCity());
			city = YYGYContants.LOCATION_DETAIL.getCity();
		}
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		map = (MapView)findViewById(R.id.liveservice_select_address_baidu_map);
		baiduMap = map.getMap();
		//地图初始化
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build()); 
		baiduMap.setMapStatus(msu);
		//设置地图状态改变监听事件
		baiduMap.setOnMapStatusChangeListener(this);
		baiduMap.setMyLocationEnabled(true);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// The location layer shows the device direction and uses the SDK's default marker because
		// the icon is null.
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null)); 
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		// bd09ll is the map's own coordinate system, so fixes can be drawn and reverse-geocoded
		// without conversion.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);//设置是否需要地址位置
		option.setIsNeedLocationDescribe(true);  
		option.setIsNeedLocationPoiList(true);  
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true); 
		// A fix is delivered every 1000 ms. Each fix re-centres nothing after the first one, but
		// it does overwrite city; only the first fix creates geoCoder and triggers a reverse geocode.
		option.setScanSpan(1000);   
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		lv_near_address = (ListView)findViewById(R.id.liveservice_select_address_baidu_listView);
		iv_search = (ImageView)findViewById(R.id.iv_search);
		
		// 初始化建议搜索模块，注册建议搜索事件监听  
		mSuggestionSearch = SuggestionSearch.newInstance();  
		mSuggestionSearch.setOnGetSuggestionResultListener(this);  
		et_search = (EditText)findViewById(R.id.et_search);
		line_Address=(LinearLayout)findViewById(R.id.liveservice_select_address_ll_address);
		line_Address.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	    sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
		btn_back.setOnClickListener(this);
		
		
		et_search.setOnKeyListener(new View.OnKeyListener() {
           
           @Override
           public boolean onKey(View v, int keyCode, KeyEvent event) {
        	   // A key press delivers both a down and an up event; acting only on ACTION_UP opens
        	   // the search list once per press.
        	   if(keyCode ==KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
        		   //关键词不为空时跳到搜索列表
        		   if(!StringUtil.isNull(et_search.getText().toString().trim())){
        			   // city can be empty before any fix or after the picker, so it falls back to
        			   // the stored location's city when there is one.
        			   if(StringUtil.isNull(city) && YYGYContants.LOCATION_DETAIL != null){
        				   city = YYGYContants.LOCATION_DETAIL.getCity();
        			   }
        			   Intent intent = new Intent(SelectAddressActivity.this, LiveserviceSearchAddressList.class);
        			   intent.putExtra("cityName", city);
        			   intent.putExtra("keyword", et_search.getText().toString().trim());
        			   // Request code 3 ties the search list's result to the forwarding branch in
        			   // onActivityResult.
        			   startActivityForResult(intent, 3);
        			   return true;
					}else{
						initToast("请输入关键词");
					}  
	            }
	          return false;
          }
        });
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//退出时销毁定位   
        mLocClient.stop();  
        //关闭定位图层  
        baiduMap.setMyLocationEnabled(false);
		map.onDestroy();
        // geoCoder exists only after the first fix, so it may still be null here.
        if (geoCoder != null) {
        	geoCoder.destroy();
        }
		map = null;
		mSuggestionSearch.destroy();  
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	   @Override  
	    public void onClick(View v) {  
	        // Clicks on iv_search fall into this branch and do nothing.
	        if (v.getId() == R.id.iv_search) {  

	        }  else {
        	switch(v.getId()){
    		case R.id.liveservice_select_address_btn_back:
    			finish();
    			break;
    		case R.id.liveservice_select_address_ll_address:
    			// The picker's answer comes back to onActivityResult with request code 2.
    			Intent intent = new Intent(this, BuySelProvience.class);
    			intent.putExtra("isSecond", "1");
    			startActivityForResult(intent, 2);
    			break;
    			
    		}
	        }
		

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The city picker reports with result code 1 and the name under "cityName"; that city then
		// feeds the keyword search.
		if(requestCode == 2 && resultCode == 1){
			city = data.getStringExtra("cityName");
			tv_address.setText(""+city);
		}
		// The search list's intent is passed back unchanged, so the caller receives that screen's
		// own keys.
		if(requestCode == 3 && resultCode == RESULT_OK){
			setResult(RESULT_OK, data);
			finish();
		}
		
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult arg0) {
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// MapView needs the activity's pause and resume forwarded to it.
		map.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		map.onResume();
	}

	public void onGetPoiDetailResult(PoiDetailResult result) {  
		// Shows a not-found toast on any search error; otherwise it shows the place's name and
		// address.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {  
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();  
		} else {		
			Toast.makeText(this, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT).show();  
		}    
	}  
	
	/**
	 * Set to false by the first fix, so only that fix recentres the map; later fixes leave the
	 * user's panning alone.
	 */
	private boolean isFirstLoc = true;
	@Override
	public void onMapStatusChange(MapStatus arg0) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
		// 首次定位前还没有创建geoCoder
		if (geoCoder == null) {
			return;
		}
		// target is the map centre after a pan or zoom. Reverse-geocoding it refreshes the nearby
		// list through onGetReverseGeoCodeResult.
		LatLng ptCenter = arg0.target;
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	   }
	
	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix or a missing map is ignored, and no state changes.
		if (location == null || baiduMap == null)
			return;
		MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(location.getDirection()).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		baiduMap.setMyLocationData(locData);
		//设置地图坐标
		if (isFirstLoc) {
			isFirstLoc = false;
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            // Zoom 18 is closer than the initial 15, so the view tightens onto the device
            // position.
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(ll, 18);
			baiduMap.animateMapStatus(msu);
		}
		// locationLatLng always holds the latest device fix, not the map centre; a list tap
		// returns this position even after the map has been panned.
		locationLatLng = new LatLng(location.getLatitude(),location.getLongitude());
		city = location.getCity();
		if (geoCoder == null) {
			// The first reverse geocode uses the fix position, which fills the list before any map
			// move.
			geoCoder = GeoCoder.newInstance();

			ReverseGeoCodeOption reoption = new ReverseGeoCodeOption();
			reoption.location(new LatLng(location.getLatitude(), location.getLongitude()));
			geoCoder.reverseGeoCode(reoption);
		}
		
		// This runs on every fix and points geocoder replies at onGetReverseGeoCodeResult.
		geoCoder.setOnGetGeoCodeResultListener(this);
		
	}



	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
		final List<PoiInfo> poiInfos =  arg0.getPoiList();
		if(poiInfos ==null || "".equals(poiInfos)){
		}else{
			// Each reply installs a new adapter, so the list always shows the points near the most
			// recently geocoded position.
			lv_near_address.setAdapter(new PoiSearchAdapter(SelectAddressActivity.this, poiInfos));
			lv_near_address.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position indexes the final poiInfos captured from this reply, which is
						// the list the adapter was built from.
						String selectAddress =	poiInfos.get(position).name.toString();
						Intent intent = new Intent();
						intent.putExtra("selectAddress", selectAddress);
						// The position is sent as "longitude,latitude"; for example, longitude
						// 116.4 and latitude 39.9 give "116.4,39.9".
						intent.putExtra("location", locationLatLng.longitude+","+locationLatLng.latitude);
						// Result code 4 is the value NewAddMyAddress checks, together with request
						// code 1, to read "selectAddress".
						setResult(4,intent);
						finish();
				}
				
			});
		}
		
	}
}

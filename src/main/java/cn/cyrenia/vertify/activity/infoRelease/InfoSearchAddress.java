/*
 * Lets the user search places in a city through the Baidu POI search and returns the chosen place
 * to the caller. The city, keyword and other options arrive as intent extras. initData sends a
 * city search, and onGetPoiResult turns the hits into itemList and a list adapter. A tap starts a
 * reverse geocode whose callback returns the place, with its area code, through setResult and then
 * finishes. itemList is shared between the result callback and the tap handler, and history_list
 * holds up to ten recent picks that are loaded at start and saved when a pick succeeds; Enter in
 * the search box reruns the search, and the city row opens a city picker whose answer replaces
 * city for the next search.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.BuySelProvience;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveserviceAddressAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import java.util.ArrayList;

public class InfoSearchAddress extends BaseAct implements View.OnClickListener,OnGetPoiSearchResultListener,OnGetSuggestionResultListener {
	

	private LiveserviceAddressAdapter adapter;
	private String city;
	private String keyWord;
	private String templateId;
	private TextView tv_cancel;
	private EditText et_search;
	private LoadDataProgress load;
	private LinearLayout ll_selectCity;
	private TextView tv_city;
	private PoiSearch mpoiSearch;
	private SuggestionSearch mSuggestionSearch = null;
	private PullDownListView listView;
	/**
	 * Replaced as a whole on each successful POI result; the tap handler reads it with position-1,
	 * so a tap at list position 1 reads itemList[0].
	 */
	private ArrayList<BaiduiAddressVo> itemList = new ArrayList<BaiduiAddressVo>();
	/**
	 * Recent picks, oldest first, kept at no more than ten entries by the tap handler and stored
	 * under the "_InfoListData" key of infoHelpler.
	 */
	private ArrayList<BaiduiAddressVo> history_list = new ArrayList<BaiduiAddressVo>();
	/**
	 * Created anew on each tap after the previous one is destroyed, and destroyed in onDestroy if
	 * any tap created it.
	 */
	private GeoCoder mSearch;
	private ClientInitInfoHelpler infoHelpler;

	private String province;
	
	/**
	 * When this extra equals "1", taps do not write the picked place into the HQCHApplication
	 * globals.
	 */
	private String isInfoRelease;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_search_address);
         city = getIntent().getStringExtra("cityName");
         province = getIntent().getStringExtra("provinceName");
         templateId = getIntent().getStringExtra("templateId");
         keyWord = getIntent().getStringExtra("keyword");
         isInfoRelease = getIntent().getStringExtra("isInfoRelease");//是否走信息发布地址选择流程
		initWidget();
	}
	
	private void initWidget() {
		tv_cancel = (TextView) findViewById(R.id.info_search_address_tv_cancel);
		et_search = (EditText) findViewById(R.id.info_search_address_et_search);
		ll_selectCity = (LinearLayout) findViewById(R.id.info_search_address_ll_select_city);
		tv_city = (TextView) findViewById(R.id.info_search_address_tv_city);
		listView = (PullDownListView) findViewById(R.id.info_search_address_listview);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		infoHelpler = new ClientInitInfoHelpler(this, "10737631");
		// The stored history replaces the empty list from the field initializer.
		history_list = infoHelpler.getInfoDataList("_InfoListData");//获取历史搜索数据
		tv_cancel.setOnClickListener(this);
		ll_selectCity.setOnClickListener(this);
		mpoiSearch = PoiSearch.newInstance();
		mpoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		// Runs a first search at once with the keyword and city from the intent; if either is
		// empty the user gets the location prompt instead.
		initData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// Outside the info-release flow the pick also becomes the app-wide current
				// position name, latitude and longitude, each stored as a string.
				if(!"1".equals(isInfoRelease)){
					HQCHApplication.currentPosName= "" + itemList.get(position-1).getName();
					HQCHApplication.currentLat = "" + itemList.get(position-1).getLatitude();
					HQCHApplication.currentLng = "" + itemList.get(position-1).getLongtitude();
				}
				// Only one geocoder lives at a time, so a second tap drops the first tap's coder
				// before starting its own.
				if(mSearch != null){
					mSearch.destroy();
				}
				mSearch = GeoCoder.newInstance();
				OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {  
					   
				    @Override
				    public void onGetGeoCodeResult(GeoCodeResult result) {     
				    }
				  
				    @Override
				    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {   
				    //获取反向地理编码结果  
				    	if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) { 
				    	}else{
				    		if(!"1".equals(isInfoRelease)){ HQCHApplication.adCode ="" +  result.getAddressDetail().adcode; }
				    		// Saves the shared history_list as it stands when the result arrives,
				    		// including any entry the code below added for this tap.
				    		infoHelpler.setInfoDataList("_InfoListData", history_list);
				    		Intent intent = new Intent();
		    				intent.putExtra("templateId", templateId);
		    				// All result extras are strings; adCode comes from the geocoder, while
		    				// lng, lat and posName come from the tapped item.
		    				intent.putExtra("adCode" ,"" +  result.getAddressDetail().adcode);
		    				intent.putExtra("lng" ,"" +  itemList.get(position-1).getLongtitude());
		    				intent.putExtra("lat", "" +  itemList.get(position-1).getLatitude());
		    				intent.putExtra("posName", itemList.get(position-1).getName());
		    				setResult(RESULT_OK, intent);
		    				finish();
				    	}
				    }  
				};  
				mSearch.setOnGetGeoCodeResultListener(geoListener);  
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()  
				.location(new LatLng(itemList.get(position-1).getLatitude(),itemList.get(position-1).getLongtitude())));

				// A name already in history ends the handler here, so history keeps its order and
				// gets no duplicate; the geocode started above still runs.
				for (int i = 0; i <history_list.size(); i++) {
					if(itemList.get(position-1).getName().equals(history_list.get(i).getName())){
						return;
					}
				}
				// Example: with ten entries A to J, picking K drops A, leaving nine, and the block
				// below appends K to give B to K.
				if(history_list.size()==10){//如果记录数量等于十，删除第1条数据，然后在添加地址
					history_list.remove(0);
				}
				
				// The check holds for any size below ten, so after the trim above the new place is
				// appended; a stored list longer than ten gets no new entry.
				if(history_list.size()>=0 && history_list.size() <10){
					BaiduiAddressVo vo = new BaiduiAddressVo();
					vo.setName("" +  itemList.get(position-1).getName());
					vo.setLatitude(itemList.get(position-1).getLatitude());
					vo.setLongtitude(itemList.get(position-1).getLongtitude());
					history_list.add(vo);//把当前地址放到历史记录中
				}

				
			}
		});
		
		

		if(StringUtil.isNotNull(city)){
			tv_city.setText(city);
		}

		
		et_search.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on Enter key-up, so one press triggers one search.
				if (keyCode == KeyEvent.KEYCODE_ENTER  
					    && event.getAction() == KeyEvent.ACTION_UP) {    
					if(!StringUtil.isNull(et_search.getText().toString().trim())){
						// With no city chosen, the located city is used when a location is available.
						if(StringUtil.isNull(city) && YYGYContants.LOCATION_DETAIL != null){
							city = YYGYContants.LOCATION_DETAIL.getCity();
						}
						// The trimmed text becomes the new keyword, and initData searches with the
						// current city.
						keyWord = et_search.getText().toString().trim();
						initData();
						// Returning true consumes the key; an empty box shows a prompt and returns
						// false so the key is passed on.
						return true;
					}else{
						initToast("请输入关键词");
					}
			        }
			        return false;  
			}
		});
		
		
		

	}

	private void initData(){
		// Asks for the first page of up to 20 results; no later page is ever requested here.
		PoiCitySearchOption option = new PoiCitySearchOption();
		option.city(city);
		option.keyword(keyWord);
		option.pageCapacity(20);
		option.pageNum(1);
		// Both city and keyword must be set; otherwise no request is sent, and the loading view is
		// hidden with a prompt to check location.
		if(StringUtil.isNotNull(city) && StringUtil.isNotNull(keyWord)){
			mpoiSearch.searchInCity(option);
		}else{
			initToast("请检查定位是否开启！");
			load.hidden();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_search_address_tv_cancel:
			this.finish();
			break;
		case R.id.info_search_address_ll_select_city:
			Intent intent = new Intent(this, BuySelProvience.class);
			intent.putExtra("isSecond", "1");
			// Request code 2 is what onActivityResult matches when the picker returns.
			startActivityForResult(intent, 2);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from request 2 is taken; the new city is shown and used by the next
		// search but does not start one.
		if(requestCode == 2 && resultCode== 1){
			if(data!=null){
				city = data.getStringExtra("cityName");
				tv_city.setText(""+city);
			}
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// With no result or no POI list, the previous itemList and adapter stay as they were and a
		// no-data toast is shown.
		if (result == null || result.getAllPoi() == null) {

		  load.hidden();
		  	initToast("暂无数据");
		  	return;  

		}else{
			itemList.clear();
			for (int i = 0; i < result.getAllPoi().size(); i++) {
				BaiduiAddressVo vo = new BaiduiAddressVo();
				vo.setName(result.getAllPoi().get(i).name);
				vo.setAddress(result.getAllPoi().get(i).address);
				// The location string puts longitude first, as "lng,lat".
				vo.setLocation(result.getAllPoi().get(i).location.longitude +","+ result.getAllPoi().get(i).location.latitude);
				vo.setLongtitude(result.getAllPoi().get(i).location.longitude);
				vo.setLatitude(result.getAllPoi().get(i).location.latitude);
				itemList.add(vo);
			}
			// A fresh adapter is attached over itemList for every result set.
			adapter = new LiveserviceAddressAdapter(this, itemList);
			listView.setAdapter(adapter);
			load.hidden();
		  }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases both searchers; mSearch exists only once the user has tapped an item.
		mpoiSearch.destroy();
		mSuggestionSearch.destroy();
		if(mSearch != null){
			mSearch.destroy();
		}
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult result) {
		
	}
	

}

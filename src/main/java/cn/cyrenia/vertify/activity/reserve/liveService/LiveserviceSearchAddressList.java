/*
 * Runs a Baidu map keyword search for places within one city and returns the place the user picks
 * to the activity that started it. onCreate reads the city and keyword from the launching intent.
 * initWidget creates the search objects, registers this activity as their listener, starts the
 * search through initData, and wires the list clicks. The search answer arrives in onGetPoiResult,
 * which fills itemList and attaches an adapter. A row click then sends that row's name and
 * location back with RESULT_OK, and onDestroy releases both search objects.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveserviceAddressAdapter;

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

public class LiveserviceSearchAddressList extends BaseAct implements
		OnGetSuggestionResultListener, OnGetPoiSearchResultListener {
	
	private Button btn_back;
	private TextView tv_nodata;
	private ListView listView;
	private RelativeLayout rel_topMenu;
	/**
	 * Created in initWidget and released in onDestroy; every answer to its city search comes back
	 * through onGetPoiResult.
	 */
	private PoiSearch mpoiSearch;
	private String city;
	private String province;
	private String keyWord;
	
	//Suggestion搜索服务
	private SuggestionSearch mSuggestionSearch = null;
	/**
	 * Holds the rows the adapter shows, so the position passed to onItemClick indexes straight
	 * into this list.
	 */
	private ArrayList<BaiduiAddressVo> itemList = new ArrayList<BaiduiAddressVo>();
	private LiveserviceAddressAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_search_list_layout);
		HQCHApplication.addActivity(this);
		// The caller must put "cityName" and "keyword" in the intent, because initData sends them
		// unchecked as the search city and keyword.
		city = this.getIntent().getStringExtra("cityName");
		province = this.getIntent().getStringExtra("provinceName");
		keyWord = this.getIntent().getStringExtra("keyword");
		initWidget();
		
	}
	
	private void initWidget()
	{	
		rel_topMenu = (RelativeLayout) this.findViewById(R.id.liveservice_search_address_topmenu);
		btn_back = (Button) findViewById(R.id.liveservice_search_address_btn_back);
		tv_nodata = (TextView) findViewById(R.id.liveservice_search_address_tv_nodata);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,rel_topMenu);
		listView = (ListView) findViewById(R.id.liveservice_search_address_lisview);
		// The listener is set before initData runs the search, so the answer is delivered to this
		// activity.
		mpoiSearch = PoiSearch.newInstance();
		mpoiSearch.setOnGetPoiSearchResultListener(this);
        mSuggestionSearch = SuggestionSearch.newInstance();   
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        //返回按钮的点击事件
        btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				
			}
        });
        initData();
        /**
         * 搜索结果列表的点击事件
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The location extra is the "longitude,latitude" string built in onGetPoiResult.
				intent.putExtra("location", itemList.get(position).getLocation());
				intent.putExtra("name", itemList.get(position).getName());
				setResult(RESULT_OK, intent);
				finish();
				
			}
        });
	}
	private void initData()
	{
		PoiCitySearchOption poiInCity = new PoiCitySearchOption();
		poiInCity.city(city);	
		poiInCity.keyword(keyWord);
		// Only the first page, holding at most 20 places, is requested, and no later page is
		// fetched.
		poiInCity.pageCapacity(20);
		poiInCity.pageNum(1);
		mpoiSearch.searchInCity(poiInCity);
	}
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		 if (res == null || res.getAllSuggestions() == null) {   
	            return;   
	        }  
		
	}
	@Override
	public void onGetPoiResult(PoiResult result) {
		
		// A null answer or a null place list shows the no-data text and leaves the list as it was.
		if (result == null
				|| result.getAllPoi() == null) {
			tv_nodata.setVisibility(View.VISIBLE);
			return;
		} else {
			for (int i = 0; i < result.getAllPoi().size(); i++) {
				BaiduiAddressVo vo = new BaiduiAddressVo();
				vo.setName(result.getAllPoi().get(i).name);
				vo.setAddress(result.getAllPoi().get(i).address);
				// Longitude comes first, so a place at longitude 116.4 and latitude 39.9 is stored
				// as "116.4,39.9".
				vo.setLocation(result.getAllPoi().get(i).location.longitude+","+result.getAllPoi().get(i).location.latitude);
				itemList.add(vo);
			}
				// The adapter is built over the same itemList that onItemClick reads, which keeps
				// row positions and list indexes in step.
				adapter = new LiveserviceAddressAdapter(this, itemList);
				listView.setAdapter(adapter);
		
		}
		
	}
	
	 @Override
	 protected void onDestroy() 
	 {   
		 super.onDestroy();   
	     // Both search instances are destroyed after the superclass teardown, so no later answer
	     // reaches the released activity's listeners.
	     mpoiSearch.destroy();   
	     mSuggestionSearch.destroy();   
	 }   
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		
	}
	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult result) {
		
	}
	
	
}

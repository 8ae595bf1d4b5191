/*
 * Lets the user pick a city from a list supplied by the server and hands the choice back to the
 * activity that started this one. initWidget binds the views, then getDetail requests the list.
 * MyHandler parses the reply into HotelCityVo items, and setData copies them into itemList, the
 * list behind the adapter. Tapping a row returns that row's city id and name with RESULT_OK and
 * finishes. On a failed load the progress widget shows an error whose retry repeats the request.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelCityVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.hotel.adapter.HotelCityListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 城市列表
 *
 *
 */
public class HotelCityList extends BaseAct implements View.OnClickListener{
	/**
	 * Message code tying the request in getDetail to its case in handleMessage.
	 */
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "getHotelCityList";
	
	private MyHandler handler;
	private ListView listView;
	private HotelCityListAdapter adapter;
	/**
	 * Shared with the adapter and the item-click listener; it stays the same list object, so a
	 * clicked position matches the row shown.
	 */
	private ArrayList<HotelCityVo> itemList = new ArrayList<HotelCityVo>();

	private RelativeLayout rel_topMenu;
	private Button btn_close;

	private LoadDataProgress load;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_citylist_layout);
		initWidget();
	}

	private void initWidget() {
		rel_topMenu = (RelativeLayout)findViewById(R.id.hotel_citylist_top_menu);
		btn_close = (Button)findViewById(R.id.hotel_citylist_btn_close);
		listView = (ListView)findViewById(R.id.hotel_citylist_listview);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		// handler is assigned before getDetail below, so the request has somewhere to post its
		// result.
		handler = new MyHandler();
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		
		btn_close.setOnClickListener(this);
		getDetail(GETDETAIL_WHAT);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The caller reads the pick under "cityCode" and "cityName"; the code key carries
				// getCityId.
				intent.putExtra("cityCode", itemList.get(position).getCityId());
				intent.putExtra("cityName", itemList.get(position).getCityName());
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}
	
	
	/**
	 * 获取城市列表
	 */
	private void getDetail(int what){
		// Only the app id is sent; no filter narrows the city list.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.hotel-service.example",
				YYGYContants.RESERVE_HOTEL_BASE, METHOD_GETDETAIL);
		pool.doRequest(pool);

	}
	
	/**
	 * The contents are replaced in place rather than the field being reassigned, because the
	 * adapter holds a reference to itemList. The first call creates the adapter, and later calls
	 * only notify it.
	 */
	private void setData(ArrayList<HotelCityVo> data){
		if(itemList.size() > 0){
			itemList.clear();
		}
		itemList.addAll(data);
		if(adapter == null){
			adapter = new HotelCityListAdapter(HotelCityList.this, itemList);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
	}
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String result = bundle.getString("soresult");
			switch (msg.what) {
			case GETDETAIL_WHAT:
				// The reply is used only when it is neither NO_DATA nor WEB_ERROR and checkResult
				// accepts it; every other reply goes to the error branch.
				if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)
						&& YYGYContants.checkResult(result)) {
		    		load.hidden();
		    		// The array is read from the reply's "cityList" field.
		    		ArrayList<HotelCityVo> item = JsonParserDyn.parseItem2Vo(result,new TypeToken<ArrayList<HotelCityVo>>(){}.getType(),"cityList");
		    		setData(item);
		    	}else{
					// Shows the load-failure state with retry; reloadData shows the loading
					// indicator again and resends the same request, whose reply comes back through
					// this handler.
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						
						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true, true, "255");
							getDetail(GETDETAIL_WHAT);
						}
					});
		    	}

				break;
			default:
				break;
			}

		}

	}

	@Override
	public void onClick(View v) {
		// The close button finishes without calling setResult.
		if(v.getId() == R.id.hotel_citylist_btn_close){
			finish();
		}
		
	}

}

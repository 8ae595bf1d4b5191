/*
 * Walks the area tree one level at a time with getAreaList and returns the chosen area to the
 * caller. parentName holds the dotted path whose children are listed. getData sets it before each
 * request, and the back button strips its last segment. Tapping a row either drills into that
 * row's path or finishes with result code 1.
 */
package cn.cyrenia.vertify.activity.buy;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.buy.BuyBaseAreaVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.buy.adapter.BuySelAreaListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

/**
 * 选择省/市/区: 地区名为 "省.市.区" 的完整路径; isSecond 为 "1" 时选到市为止.
 * 返回结果码 1: name(完整路径), provinceName, cityName
 */
public class BuySelProvience extends BuyBaseAct {

	private String isSecond;
	/** 当前列表的上级地区, "" 为省一级 */
	private String parentName = "";
	private ArrayList<BuyBaseAreaVo> itemList = new ArrayList<BuyBaseAreaVo>();
	private BuySelAreaListAdapter adapter;
	private LoadDataProgress load;
	private MyHandler handler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_selprovience);
		isSecond = getIntent().getStringExtra("isSecond");
		load = (LoadDataProgress) findViewById(R.id.buy_selprovience_loaddata);
		((Button) findViewById(R.id.buy_selprovience_btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back climbs one level instead of closing, until the province list is reached;
				// e.g. parentName "A.B" reloads "A", and "A" reloads "".
				if (parentName.length() == 0) {
					finish();
				} else {
					int index = parentName.lastIndexOf(".");
					getData(index < 0 ? "" : parentName.substring(0, index));
				}
			}
		});
		ListView listView = (ListView) findViewById(R.id.buy_selprovience_listview);
		adapter = new BuySelAreaListAdapter(this, itemList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BuyBaseAreaVo vo = itemList.get(position);
				// The area name is the full dotted path, so its segment count gives the level: one
				// for a province, two for a city.
				String[] names = vo.getName().split("\\.");
				// A row with children is opened unless isSecond is "1" and the row is already a
				// city. E.g. with isSecond "1", "A.B" returns at once even if it has districts,
				// while "A" still drills down.
				if (vo.isNext() && !("1".equals(isSecond) && names.length >= 2)) {
					getData(vo.getName());
					return;
				}
				Intent data = new Intent();
				data.putExtra("name", vo.getName());
				data.putExtra("provinceName", names[0]);
				// For a province with no children, the city name falls back to the province name.
				data.putExtra("cityName", names.length > 1 ? names[1] : names[0]);
				setResult(1, data);
				finish();
			}
		});
		getData("");
	}

	private void getData(String name) {
		// Set before the request so the retry and the back button work from the level being
		// loaded, even if that load fails.
		parentName = name;
		load.show(R.string.loaddata);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("name", name);
		WebServicePool wsp = new WebServicePool(1, handler, "json", map2Json(map),
				"http://ws.service.example", YYGYContants.BUY_SUBURL_MEMBER, "getAreaList");
		wsp.doRequest(wsp);
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			ArrayList<BuyBaseAreaVo> temp = null;
			if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)) {
				Type type = new TypeToken<ArrayList<BuyBaseAreaVo>>() {
				}.getType();
				temp = JsonParserBuy.parseToListByNode(result, type, "areaList");
			}
			if (temp == null) {
				load.showError(R.string.loadfail, true, false, "255");
				load.setInterfaceRef(new IReloadDataProgress() {
					@Override
					public void reloadData() {
						// The retry reloads the same level.
						getData(parentName);
					}
				});
				return;
			}
			load.hidden();
			// The list is replaced, never appended, because each level is a fresh set of children.
			itemList.clear();
			itemList.addAll(temp);
			adapter.notifyDataSetChanged();
		}
	}
}

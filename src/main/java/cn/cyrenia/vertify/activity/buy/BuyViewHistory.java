/*
 * Shows the member's product view history in a list and opens a product's detail page on tap.
 * onCreate binds the list to itemList through the adapter, shows the loading view and calls
 * getData. getData posts one web service request, and its reply arrives on MyHandler on the UI
 * thread. The handler either refills itemList and refreshes the adapter, or shows an error view
 * whose reload action repeats getData.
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
import cn.cyrenia.mcd.vo.buy.BuyProductVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.buy.adapter.BuyViewHistoryAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

/**
 * 我浏览过的商品, 点选打开商品详情
 */
public class BuyViewHistory extends BuyBaseAct {

	/**
	 * Owned by this activity and shared with the adapter, which renders from this same list
	 * instance.
	 */
	private ArrayList<BuyProductVo> itemList = new ArrayList<BuyProductVo>();
	private BuyViewHistoryAdapter adapter;
	private LoadDataProgress load;
	private MyHandler handler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_viewhistory);
		load = (LoadDataProgress) findViewById(R.id.buy_viewhistory_loaddata);
		((Button) findViewById(R.id.buy_viewhistory_btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.buy_viewhistory_listview);
		adapter = new BuyViewHistoryAdapter(this, itemList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(BuyViewHistory.this, BuyProductDetail.class);
				// Positions map straight to itemList indexes because this list has no header row.
				it.putExtra("id", itemList.get(position).getId());
				startActivity(it);
			}
		});
		load.show(R.string.loaddata);
		getData();
	}

	private void getData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		WebServicePool wsp = new WebServicePool(1, handler, "json", map2Json(map),
				"http://ws.shop.example", YYGYContants.BUY_SUBURL_PRODUCT, "myViewHistory");
		wsp.doRequest(wsp);
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			ArrayList<BuyProductVo> temp = null;
			// NO_DATA and WEB_ERROR markers are never parsed. Like a reply whose productList node
			// fails to parse, they leave temp null and lead to the error view.
			if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)) {
				Type type = new TypeToken<ArrayList<BuyProductVo>>() {
				}.getType();
				temp = JsonParserBuy.parseToListByNode(result, type, "productList");
			}
			if (temp == null) {
				load.showError(R.string.loadfail, true, false, "255");
				// The reload hook is rebound on each failure; it shows the loading view again and
				// repeats the request, so a retry ends back in this handler.
				load.setInterfaceRef(new IReloadDataProgress() {
					@Override
					public void reloadData() {
						load.show(R.string.loaddata, true, true, "255");
						getData();
					}
				});
				return;
			}
			load.hidden();
			// The list is cleared and refilled in place rather than replaced, because the adapter
			// holds this instance. A parsed but empty productList leaves the list empty with the
			// loading view hidden.
			itemList.clear();
			itemList.addAll(temp);
			adapter.notifyDataSetChanged();
		}
	}
}
